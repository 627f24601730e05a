/*
 * Carries voicemails with the name of the folder they came from; unlike VoicemailGetEvent it holds
 * no JobResult and no unread count, only the data.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.voicemails.VoicemailModel;

import java.util.ArrayList;

public class VoicemailGetCachedEvent {
    private final ArrayList<VoicemailModel> mVoicemails;
    private final String mFolderName;

    public VoicemailGetCachedEvent(ArrayList<VoicemailModel> voicemails, String folderName) {
        mVoicemails = voicemails;
        mFolderName = folderName;
    }

    public ArrayList<VoicemailModel> getVoicemails() {
        return mVoicemails;
    }

    public String getFolderName() {
        return mFolderName;
    }
}
