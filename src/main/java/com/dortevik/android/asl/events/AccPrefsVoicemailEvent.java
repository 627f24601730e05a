package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel;

/**
 * Voicemail preferences of the account (null when they could not be read) with the job result.
 */
public class AccPrefsVoicemailEvent extends NetworkResultEvent {

    private final VoicemailAccountPreferencesModel mVoicemailModel;

    public AccPrefsVoicemailEvent(VoicemailAccountPreferencesModel voicemailModel, JobResult result) {
        super(result);
        mVoicemailModel = voicemailModel;
    }

    public VoicemailAccountPreferencesModel getVoicemailModel() {
        return mVoicemailModel;
    }
}
