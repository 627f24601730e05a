/*
 * Carries a list of call-forwarding preference models together with a JobResult, which is handed
 * to the NetworkResultEvent base.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel;
import com.dortevik.android.asl.executor.JobResult;

import java.util.ArrayList;

public class AccPrefsCallForwardingEvent extends NetworkResultEvent {
    private final ArrayList<CallForwardingPreferencesModel> mCallForwardingListModel;

    public AccPrefsCallForwardingEvent(ArrayList<CallForwardingPreferencesModel> callForwardingListModel,
                                       JobResult result) {
        super(result);
        mCallForwardingListModel = callForwardingListModel;
    }

    /**
     * Returns the stored list itself, not a copy, so any change a receiver makes is seen by every
     * other holder of the event.
     */
    public ArrayList<CallForwardingPreferencesModel> getCallForwardingListModel() {
        return mCallForwardingListModel;
    }
}
