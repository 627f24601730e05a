/*
 * Holds the same extension list and request id as CompanyGetListEvent, but it has no JobResult and
 * does not extend NetworkResultEvent.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.webapi.ExtensionsModel;

import java.util.ArrayList;

public class CompanyGetListLocalEvent {
    private final ArrayList<ExtensionsModel.Extension> mExtensions;
    private final String mRequestId;

    public CompanyGetListLocalEvent(ArrayList<ExtensionsModel.Extension> extensions, String requestId) {
        mExtensions = extensions;
        mRequestId = requestId;
    }

    public ArrayList<ExtensionsModel.Extension> getExtensionsModelList() {
        return mExtensions;
    }

    public String getRequestId() {
        return mRequestId;
    }
}
