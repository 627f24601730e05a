/*
 * Carries voicemails for a named folder together with an error message string and a JobResult
 * passed to NetworkResultEvent.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;

import java.util.ArrayList;

public class VoicemailGetNextEvent extends NetworkResultEvent {

    private final ArrayList<VoicemailModel> mVoicemails;
    private final String mFolderName;
    private final String mErrorMessage;

    /**
     * Takes the error message before the result; the message is kept apart from the JobResult, so
     * a subscriber can read either one on its own.
     */
    public VoicemailGetNextEvent(ArrayList<VoicemailModel> voicemails, String folderName, String errorMessage, JobResult result) {
        super(result);
        mVoicemails = voicemails;
        mFolderName = folderName;
        mErrorMessage = errorMessage;
    }

    public ArrayList<VoicemailModel> getVoicemails() {
        return mVoicemails;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
