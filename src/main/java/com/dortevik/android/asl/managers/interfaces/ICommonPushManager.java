package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.push.models.BasePushMessageModel;

import java.util.List;

/**
 * Handles the pushes the app receives and keeps the last ones (for the push console).
 */
public interface ICommonPushManager extends IManager {

    /** What a push makes the app synchronize. */
    enum SyncType {
        VOICEMAILS,
        CALLS,
        MESSAGES
    }

    void handleMessage(BasePushMessageModel message);

    /** @return the pushes received last, oldest first */
    List<BasePushMessageModel> getLastPushes();
}
