/*
 * Carries a list of extensions, a request id string and a JobResult passed to NetworkResultEvent,
 * all fixed at construction.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;

import java.util.ArrayList;

public class CompanyGetListEvent extends NetworkResultEvent {
    private final ArrayList<ExtensionsModel.Extension> mExtensions;
    private final String mRequestId;

    public CompanyGetListEvent(ArrayList<ExtensionsModel.Extension> extensions, String requestId, JobResult result) {
        super(result);
        mExtensions = extensions;
        mRequestId = requestId;
    }

    /**
     * Returns the list given to the constructor, not a copy, and returns null if null was passed
     * in.
     */
    public ArrayList<ExtensionsModel.Extension> getExtensionsModelList() {
        return mExtensions;
    }

    public String getRequestId() {
        return mRequestId;
    }
}
