/*
 * Carries the voicemails a delete job handled, with the job's JobResult passed to
 * NetworkResultEvent; the list is stored as given, not copied.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;

import java.util.ArrayList;

public class VoicemailDeleteEvent extends NetworkResultEvent {

    private final ArrayList<VoicemailModel> mVoicemails;

    public VoicemailDeleteEvent(ArrayList<VoicemailModel> voicemails, JobResult result) {
        super(result);
        mVoicemails = voicemails;
    }

    public ArrayList<VoicemailModel> getVoicemails() {
        return mVoicemails;
    }
}
