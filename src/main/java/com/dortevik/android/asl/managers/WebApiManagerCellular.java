/*
 * Static pass-throughs that fetch the "web_api" manager from ServiceManager on each call and
 * forward cellular-call requests and connection-error notifications to it. Any IOException or
 * NetworkException from the forwarded call reaches the caller unchanged.
 */
package com.dortevik.android.asl.managers;

import com.dortevik.android.asl.models.webapi.CellularCallingModeModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.IOException;

public class WebApiManagerCellular {

    public static void invokeCellularCall(String accountId, CellularCallingModeModel callingModel) throws IOException, NetworkException {
        ServiceManager serviceLocator = ServiceManager.getInstance();
        WebAPIManager webAPIManager = (WebAPIManager) serviceLocator.getManager("web_api");
        webAPIManager.invokeCellularCall(accountId, callingModel);
    }

    public static void postConnectionErrorNotification() {
        ServiceManager serviceLocator = ServiceManager.getInstance();
        WebAPIManager webAPIManager = (WebAPIManager) serviceLocator.getManager("web_api");
        webAPIManager.postConnectionErrorNotification();
    }
}
