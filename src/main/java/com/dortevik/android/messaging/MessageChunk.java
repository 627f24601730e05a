/*
 * Holds the id and timestamp of the earliest and of the latest message, fixed at construction, and
 * tells whether both ids are present.
 */
package com.dortevik.android.messaging;

import android.text.TextUtils;

public class MessageChunk {
    private final String earliestMsgId;
    private final String latestMsgId;
    private final long earliestMsgTs;
    private final long latestMsgTs;

    /**
     * Arguments alternate id then timestamp for each end, which differs from the field declaration
     * order.
     */
    public MessageChunk(String earliestMsgId, long earliestMsgTs, String latestMsgId, long latestMsgTs) {
        this.earliestMsgId = earliestMsgId;
        this.latestMsgId = latestMsgId;
        this.earliestMsgTs = earliestMsgTs;
        this.latestMsgTs = latestMsgTs;
    }

    /**
     * Timestamps play no part here; ("a", 5, "", 9) is invalid because the latest id is empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(earliestMsgId) && !TextUtils.isEmpty(latestMsgId);
    }

    public String getEarliestMsgId() {
        return earliestMsgId;
    }

    public String getLatestMsgId() {
        return latestMsgId;
    }

    public long getEarliestMsgTs() {
        return earliestMsgTs;
    }

    public long getLatestMsgTs() {
        return latestMsgTs;
    }
}
