/*
 * Read-only record of a bulk message campaign: the sending number, the recipients grouped as a
 * ThreadIdentifier, name, text, media ids, created and modified times, a send delay and a sent
 * flag. Instances come back from the native getBulkCampaigns call, and the class offers no way to
 * change them from Java.
 */
package com.dortevik.android.messaging;

import java.util.List;

public class BulkCampaign {
    private String mId;
    private String mLocalNumber;
    private ThreadIdentifier mRemoteNumbers;
    private String mName;
    private String mText;
    private List<String> mMediaIds;
    private long mCreatedTs;
    private long mModifiedTs;
    /**
     * Same unit as the delayInSeconds argument of MessagingManagerWrapper.addBulkCampaign.
     */
    private long mDelaySec;
    private boolean mIsSent;

    public String getId() {
        return mId;
    }

    public String getLocalNumber() {
        return mLocalNumber;
    }

    public ThreadIdentifier getRemoteNumbers() {
        return mRemoteNumbers;
    }

    public String getName() {
        return mName;
    }

    public String getText() {
        return mText;
    }

    public List<String> getMediaIds() {
        return mMediaIds;
    }

    public long getCreatedTs() {
        return mCreatedTs;
    }

    public long getModifiedTs() {
        return mModifiedTs;
    }

    public long getDelaySec() {
        return mDelaySec;
    }

    public boolean isSent() {
        return mIsSent;
    }
}
