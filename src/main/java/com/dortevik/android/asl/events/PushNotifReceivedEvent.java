/*
 * Wraps one push message model, typed as BasePushMessageModel so that any subtype can be carried.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.push.models.BasePushMessageModel;

public class PushNotifReceivedEvent {
    private final BasePushMessageModel mModel;

    public PushNotifReceivedEvent(BasePushMessageModel model) {
        mModel = model;
    }

    public BasePushMessageModel getModel() {
        return mModel;
    }
}
