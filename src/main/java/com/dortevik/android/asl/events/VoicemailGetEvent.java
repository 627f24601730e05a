/*
 * Carries a folder's voicemails, the folder name and an unread count, plus a JobResult passed to
 * NetworkResultEvent.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;

import java.util.ArrayList;

public class VoicemailGetEvent extends NetworkResultEvent {

    private final ArrayList<VoicemailModel> mVoicemails;
    private final String mFolderName;
    private final int mUnreadCount;

    /**
     * The result comes third and the unread count last; the count is stored as given, not derived
     * from the list, so it need not match the unread items in it.
     */
    public VoicemailGetEvent(ArrayList<VoicemailModel> voicemails, String folderName,
                             JobResult result, int unreadVoicemailCount) {
        super(result);
        mVoicemails = voicemails;
        mFolderName = folderName;
        mUnreadCount = unreadVoicemailCount;
    }

    public ArrayList<VoicemailModel> getVoicemails() {
        return mVoicemails;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }
}
