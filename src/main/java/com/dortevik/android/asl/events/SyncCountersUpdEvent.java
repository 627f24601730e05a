/*
 * Carries two counters, unread voicemails and missed calls, as plain ints fixed at construction.
 */
package com.dortevik.android.asl.events;

public class SyncCountersUpdEvent {
    private final int mUnreadVoicemailsCount;
    private final int mMissedCallsCount;

    /**
     * Order is voicemails first, then missed calls; neither value has a range check.
     */
    public SyncCountersUpdEvent(final int unreadVoicemailsCount, final int missedCallsCount) {
        mUnreadVoicemailsCount = unreadVoicemailsCount;
        mMissedCallsCount = missedCallsCount;
    }

    public int getUnreadVoicemailsCount() {
        return mUnreadVoicemailsCount;
    }

    public int getMissedCallsCount() {
        return mMissedCallsCount;
    }
}
