/*
 * Derives messaging values from the current account and supplies preset WorkerJob builders for the
 * messaging code. Library jobs share one group, network-bound complex jobs another, and web API
 * calls use the high-priority builder. A "did:" tag ties a job to one DID number, and isTargetDid
 * lets callers detect that the account's DID has changed since a job began.
 */
package com.dortevik.android.asl.managers;

import android.text.TextUtils;

import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.base.account.AccountSipNameCreatorKt;
import com.dortevik.android.asl.executor.JobCallable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.models.AccountModel;

import javax.annotation.CheckReturnValue;

class MessagingBridgeUtils {
    private static final String MSG_LIBRARY_GROUP_ID = "messaging_group";
    private static final String MSG_COMPLEX_GROUP_ID = "complex_group";

    private static final String TAG_GET_LAST_UPDATE_TS = "get-last-update-ts";

    private final String TAG_DID_PREFIX = "did:";

    private final IMessagingLibraryWrapper mMsgLibraryWrapper;

    MessagingBridgeUtils(IMessagingLibraryWrapper messagingLibraryWrapper) {
        mMsgLibraryWrapper = messagingLibraryWrapper;
    }

    String getUserName() {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
        String sipAccountName = AccountSipNameCreatorKt.generateAccountSipName(accountManager.getCurrentAccount(), "");

        return sipAccountName;
    }

    /**
     * Null when there is no current account or it is inactive; MessageSender treats null or empty
     * as the feature being unavailable.
     */
    String getDIDNumber() {
        AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        return currentAccount != null && currentAccount.isActive() ? currentAccount.getMessagingDID() : null;
    }

    WorkerJob.Builder createLibraryBuilder(String tag) {
        return new WorkerJob.Builder().groupId(MSG_LIBRARY_GROUP_ID).tags(tag);
    }

    /**
     * Adds the DID tag so the job can be matched to the number it works for.
     */
    WorkerJob.Builder createLibraryBuilder(String tag, String didNumber) {
        return new WorkerJob.Builder().groupId(MSG_LIBRARY_GROUP_ID).
            tags(tag, getDidJobTag(didNumber));
    }

    WorkerJob.Builder createMessagingWebApiBuilder(String tag) {
        return WorkerJob.Builder.webApiHighPriorityBuilder().tags(tag);
    }

    /**
     * Unlike the library builders, these require network and use the complex group.
     */
    WorkerJob.Builder createMessagingBuilder(String tag, String didNumber) {
        return new WorkerJob.Builder().groupId(MSG_COMPLEX_GROUP_ID).
            tags(tag, getDidJobTag(didNumber)).
            requireNetwork();
    }

    WorkerJob.Builder createMessagingBuilder(String tag) {
        return new WorkerJob.Builder().groupId(MSG_COMPLEX_GROUP_ID).
                tags(tag).
                requireNetwork();
    }

    /**
     * Example: "12345" gives "did:12345"; a null number gives "did:null" by string concatenation.
     */
    String getDidJobTag(String didNumber) {
        return TAG_DID_PREFIX + didNumber;
    }

    boolean isDidJobTag(String tag) {
        return !TextUtils.isEmpty(tag) && tag.startsWith(TAG_DID_PREFIX);
    }

    /**
     * False whenever there is no current DID, even if targetDid is also null or empty.
     */
    boolean isTargetDid(String targetDid) {
        String did = getDIDNumber();
        return !TextUtils.isEmpty(did) && did.equals(targetDid);
    }

    @CheckReturnValue
    WorkerJob<Long> createGetLastUpdateTsJob() {
        return createLibraryBuilder(TAG_GET_LAST_UPDATE_TS).
            build(new JobCallable<Long>() {
                private long mLastUpdateTs;

                @Override
                public void onJobRun() {
                    mLastUpdateTs = mMsgLibraryWrapper.getLastUpdateTS();
                }

                @Override
                public Long onJobFinish() {
                    return mLastUpdateTs;
                }
            });
    }
}
