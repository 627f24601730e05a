/*
 * Base account manager that reads and writes AccountModel records through the model_storage
 * manager, where the converter passed in chooses which account fields are loaded or saved. The
 * current account is cached in mCurrentAccount: getCurrentAccount fills it lazily, while login and
 * setCurrentAccount replace it. The two request methods run the lookup inside a WorkerJob and
 * report on the event bus when the job finishes, and mRequestAccTaskId marks a pending request. A
 * nested subscriber follows password update events and logs out when a requested silent update
 * fails; release unregisters it and clears the cached state.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Job;
import com.dortevik.android.asl.events.AccPwdUpdEvent;
import com.dortevik.android.asl.events.AccountFullCredentialsReadyEvent;
import com.dortevik.android.asl.events.AccountReadyEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.AccountConverter;
import com.dortevik.android.asl.managers.storage.converters.AccountConverterFullCredentials;
import com.dortevik.android.asl.managers.storage.converters.AccountConverterSip;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ConnectivityReceiver;
import com.dortevik.android.asl.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.Subscribe;

abstract class AbsAccountManager extends AbsManager implements IAccountManager {

    static final String CALLING_MODE_UPDATE_JOB_TAG = "calling_mode_update_tag";
    static final String PASSWORD_UPDATE_JOB_TAG = "password_update_tag";
    protected static final int UPDATE_PASSWORD_RETRY_ATTEMPTS_MAX = 5;

    /**
     * Incremented for each forced, successful password update that arrives while one was
     * requested; release resets it to 0.
     */
    protected int mUpdatePasswordRetryCounter = 0;
    protected boolean isPasswordUpdateRequested;
    /**
     * Cache for the current account: getCurrentAccount and getCurrentAccountSip fill it,
     * onLoginAccountReady and setCurrentAccount replace it, and release clears it.
     */
    protected AccountModel mCurrentAccount;

    /**
     * Id of the pending account request job, or null when none is pending; both request methods
     * share it, and it is set on the calling thread but cleared on the queue's job thread, hence
     * volatile.
     */
    private volatile String mRequestAccTaskId = null;
    /**
     * Created along with the manager, so it registers on the event bus during construction.
     */
    protected AccountManagerEventsSubscriber mSubscriber = new AccountManagerEventsSubscriber();
    private ConnectivityReceiver mConnectivityReceiver;

    AbsAccountManager(Context context) {
        super(context);
    }

    @Override
    public AccountModel getAccount(String phoneNumber, String extension) {
        ModelStorageManager msm = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        HashMap<String, String> argsFilter = new HashMap<>();
        argsFilter.put("account_number", phoneNumber);
        argsFilter.put("account_extension", extension);
        ArrayList<ModelInterface> collection = msm.getCollectionFiltered(
                new AccountModel(), argsFilter, new AccountConverter());
        // Returns the first stored account matching both number and extension, or null when none
        // matches.
        return !collection.isEmpty() ? (AccountModel) collection.get(0) : null;
    }

    @Override
    public void requestAccountFullCredentials() {
        // Any pending request of either kind drops this call, and no event is posted for it.
        if (mRequestAccTaskId != null) {
            return;
        }

        JobRunnable accReadyRunnable = new JobRunnable() {

            AccountModel userAccount = null;

            @Override
            public void onJobRun() {
                userAccount = getCurrentAccountFullCredentials();
            }

            @Override
            public void onJobFinish() {
                // Only this job's id can be stored at this point: this method returns early while
                // any id is set, and requestAccount never overwrites one.
                mRequestAccTaskId = null;
                getEventBus().post(new AccountFullCredentialsReadyEvent(userAccount));
            }
        };

        Job requestAccountJob = new WorkerJob.Builder().runnable(accReadyRunnable).build();
        // The id is stored before performJob, so a second call made while this job is still
        // waiting is dropped.
        mRequestAccTaskId = requestAccountJob.getId();
        performJob(requestAccountJob);
    }

    @Override
    public void requestAccount() {
        // There is no pending check here; the stored id is kept if another request is pending.
        JobRunnable accReadyRunnable = new JobRunnable() {

            AccountModel userAccount = null;

            @Override
            public void onJobRun() {
                userAccount = getCurrentAccount();
            }

            @Override
            public void onJobFinish() {
                // Only the job whose id was stored clears it: ids are unique, and a job that
                // found another request pending never stored its own.
                if (TextUtils.equals(getWorkerJob().getId(), mRequestAccTaskId))
                    mRequestAccTaskId = null;
                // Posted as sticky, so subscribers that register later still receive the last
                // AccountReadyEvent.
                getEventBus().postSticky(new AccountReadyEvent());
                // A receiver is registered the first time this job finishes.
                if (mConnectivityReceiver == null) {
                    ConnectivityReceiver receiver = new ConnectivityReceiver();
                    receiver.register(getContext());
                    mConnectivityReceiver = receiver;
                }

                ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                // The logger gets the account read in onJobRun, which is null when no active
                // account is stored; file logging is switched on only in debug or alpha builds.
                loggerManager.setupAccount(userAccount);
                if (SystemUtils.isDebugOrAlpha())
                    loggerManager.setLoggingFileEnabled(true);
            }
        };

        Job requestAccountJob = new WorkerJob.Builder().runnable(accReadyRunnable).build();
        if (mRequestAccTaskId == null) {
            mRequestAccTaskId = requestAccountJob.getId();
        }
        performJob(requestAccountJob);
    }

    @Override
    public boolean isAccountRequestInProgress() {
        // True while the id of a job from either request method is still stored.
        return !TextUtils.isEmpty(mRequestAccTaskId);
    }

    @Override
    public AccountModel getCurrentAccountFullCredentials() {
        return getCurrentAccountForceRequest(new AccountConverterFullCredentials());
    }

    @Override
    public AccountModel getCurrentAccountSip() {
        // The cache serves SIP lookups only while it holds a SIP password; otherwise the active
        // account is read again with the SIP converter and replaces the cache, even with null.
        if (mCurrentAccount != null && !TextUtils.isEmpty(mCurrentAccount.getSipPassword()))
            return mCurrentAccount;

        AccountModel account = getCurrentAccountForceRequest(new AccountConverterSip());
        synchronized (this) {
            mCurrentAccount = account;
        }
        return account;
    }

    /**
     * Reads storage on every call, bypassing the cache, and returns the first account whose
     * account_active value is DatabaseUtils.toInt(true) as text. The converter, null included, is
     * passed to storage as given and decides which fields are loaded.
     */
    protected AccountModel getCurrentAccountForceRequest(@Nullable IDbModelConverter converter) {
        ModelStorageManager msm = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        HashMap<String, String> argsFilter = new HashMap<>();
        argsFilter.put("account_active",
                String.valueOf(DatabaseUtils.toInt(true)));
        ArrayList<ModelInterface> collection = msm.getCollectionFiltered(
                new AccountModel(), argsFilter, converter);
        if (CollectionUtils.isNullOrEmpty(collection))
            return null;
        return (AccountModel) collection.get(0);
    }

    @Override
    public AccountModel getCurrentAccount() {
        // Unsynchronized fast path. The lock below installs the loaded account only if no other
        // thread set one meanwhile, and the method returns whatever the field then holds.
        if (mCurrentAccount != null)
            return mCurrentAccount;

        AccountModel account = getCurrentAccountForceRequest(new AccountConverter());
        synchronized (this) {
            if (mCurrentAccount == null)
                mCurrentAccount = account;
        }
        return mCurrentAccount;
    }

    void onLoginAccountReady(final AccountModel receivedAccount) {
        // Stores the received account with its full credentials first, then makes it the cached
        // current account without reading it back.
        updateAccountFullCredentials(receivedAccount);

        synchronized (this) {
            mCurrentAccount = receivedAccount;
        }
    }

    @Override
    public void setCurrentAccount(final AccountModel account) {
        mCurrentAccount = account;
    }

    @Override
    public boolean updateAccountFullCredentials(AccountModel accountModel) {
        final ModelStorageManager msm = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        // Same store call as updateAccount, but with AccountConverterFullCredentials in place of
        // AccountConverter.
        return msm.storeData(accountModel, new AccountConverterFullCredentials());
    }

    @Override
    public boolean updateAccount(AccountModel accountModel) {
        final ModelStorageManager msm = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        return msm.storeData(accountModel, new AccountConverter());
    }

    @Override
    public boolean removeAccount(AccountModel accountModel) {
        final ModelStorageManager msm = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        return msm.deleteData(accountModel);
    }

    @Override
    public List<AccountModel> getAllAccounts() {
        List<AccountModel> accounts = new ArrayList<>();
        ModelStorageManager msm = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        // Uses storage's default conversion, unlike getAllAccountsWithoutCredentials, which passes
        // AccountConverter; each stored model is cast to AccountModel.
        List<ModelInterface> all = msm.getCollection(new AccountModel());
        for (ModelInterface model : all)
            accounts.add((AccountModel) model);
        return accounts;
    }

    @Override
    public List<AccountModel> getAllAccountsWithoutCredentials() {
        List<AccountModel> accounts = new ArrayList<>();
        ModelStorageManager msm = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        List<ModelInterface> all = msm.getCollection(new AccountModel(), new AccountConverter());
        for (ModelInterface model : all)
            accounts.add((AccountModel) model);
        return accounts;
    }

    protected void updateToken() throws NetworkException, IOException {
        final AbsWebAPIManager manager = (AbsWebAPIManager) ServiceManager.getInstance().getManager("web_api");
        // Returns normally only when the web API manager reports the tokens updated; a false
        // result becomes a NetworkException.
        if (manager.updateTokensForCurrentUser())
            return;
        throw new NetworkException("Unable to update access token...");
    }

    protected void onSilentPasswordUpdateFailed() {
        // Clears the request flag first, then forces an automatic logout.
        isPasswordUpdateRequested = false;
        ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
        loginManager.logout(ILoginManager.LogoutType.AUTO);
    }

    public class AccountManagerEventsSubscriber {
        AccountManagerEventsSubscriber() {
            getEventBus().register(this);
        }

        void release() {
            getEventBus().unregister(this);
        }

        @Subscribe
        public void onAccPwdUpdEvent(AccPwdUpdEvent event) {
            // Events are ignored unless a password update was requested. Success with the force
            // flag ends the request and counts it, any failure ends it with a logout, and success
            // without the force flag leaves the request open.
            if (isPasswordUpdateRequested) {
                if (event.getStatus().isSuccess() && event.getForceStatus()) {
                    isPasswordUpdateRequested = false;
                    ++mUpdatePasswordRetryCounter;
                } else if (!event.getStatus().isSuccess()) {
                    onSilentPasswordUpdateFailed();
                }
            }
        }
    }

    @Override
    public boolean release() {
        super.release();
        // Unregisters the event subscriber and drops it, then resets the cached account and the
        // retry counter.
        mSubscriber.release();
        mSubscriber = null;
        mCurrentAccount = null;
        mUpdatePasswordRetryCounter = 0;
        return true;
    }
}
