/*
 * Carries the voicemails a mark-as-new-or-heard job dealt with and its JobResult, passed to
 * NetworkResultEvent; the event itself does not record which of the two states was applied.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;

import java.util.ArrayList;

public class VoicemailMarkAsNewOrHeardEvent extends NetworkResultEvent {

    private final ArrayList<VoicemailModel> mVoicemails;

    public VoicemailMarkAsNewOrHeardEvent(ArrayList<VoicemailModel> voicemails, JobResult result) {
        super(result);
        mVoicemails = voicemails;
    }

    public ArrayList<VoicemailModel> getVoicemails() {
        return mVoicemails;
    }
}
