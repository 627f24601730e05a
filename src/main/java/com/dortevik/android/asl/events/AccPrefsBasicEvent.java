/*
 * Carries a BasicModel together with a JobResult, which is handed to the NetworkResultEvent
 * constructor, so a subscriber gets both from one object.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.webapi.BasicModel;

public class AccPrefsBasicEvent extends NetworkResultEvent {

    private final BasicModel mBasicModel;

    public AccPrefsBasicEvent(BasicModel basicModel, JobResult result) {
        super(result);
        mBasicModel = basicModel;
    }

    public BasicModel getBasicModel() {
        return mBasicModel;
    }
}
