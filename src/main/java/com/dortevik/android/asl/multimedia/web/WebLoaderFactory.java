/*
 * Creates the IMmsWebLoader implementation, so callers outside the package get the package-private
 * loader.
 */
package com.dortevik.android.asl.multimedia.web;

import com.dortevik.android.asl.managers.IMmsWebApiProvider;
import com.dortevik.android.asl.managers.interfaces.IMessagingBridge;

public class WebLoaderFactory {

    public IMmsWebLoader create(IMessagingBridge msgBridge, IMmsWebApiProvider mmsWebApiProvider) {
        return new MmsWebLoader(msgBridge, mmsWebApiProvider);
    }
}
