/*
 * Drives login, logout and password reset as worker jobs and posts each outcome on the event bus.
 * A login job runs loginInternal: it authenticates through the web API manager, finds or creates
 * the stored account, lets the subclass update it, and on a 200 result deactivates other accounts,
 * records the client version and hands the account to the account manager. mJobLoginId and
 * mJobLogoutId mark a pending login or logout so that a second request is dropped, and each job
 * clears its own id in onJobFinish. Session validity is a preference flag set by
 * invalidateCurrentSession and removed after a successful login or a finished logout.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.events.LogoutEvent;
import com.dortevik.android.asl.events.PwdResetEvent;
import com.dortevik.android.asl.events.WebLoginEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.DialplanModel;
import com.dortevik.android.asl.models.LoginData;
import com.dortevik.android.asl.models.LoginResult;
import com.dortevik.android.asl.models.webapi.AuthenticateResult;
import com.dortevik.android.asl.network.exceptions.Network401Exception;
import com.dortevik.android.asl.network.exceptions.Network403Exception;
import com.dortevik.android.asl.network.exceptions.Network503Exception;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.GoogleApiHelper;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;

import java.io.IOException;
import java.util.concurrent.Callable;

abstract class AbsLoginManager extends AbsManager implements ILoginManager {

    private static final String JOB_LOGIN_ID = "AbsLoginManager";
    /**
     * Shared as groupId by the login and logout jobs.
     */
    private static final String JOB_LOGIN_GROUP_ID = AbsLoginManager.class.getSimpleName() + ".group";
    private static final String DISABLE_KAZOO_DEVICE = "disable_kazoo_device";

    private static final String RESET_PASSWORD_JOB_TAG = "reset_password_job_tag";

    /**
     * Preference key under which a successful login stores the app version from
     * SystemUtils.getVersion.
     */
    final static String KEY_LOGIN_CLIENT_VERSION =
            AbsLoginManager.class.getCanonicalName() + ".KEY_LOGIN_CLIENT_VERSION";

    /**
     * Id of the pending login job, or null; set right after the job is built and cleared in
     * onJobFinish.
     */
    private String mJobLoginId;
    private String mJobLogoutId;

    public AbsLoginManager(final Context context) {
        super(context);

        mJobLoginId = null;
        mJobLogoutId = null;
    }

    /**
     * Strips every non-digit character, e.g. "+1 (555) 010-0199" becomes "15550100199"; this is
     * the login key used to look up stored accounts.
     */
    static String getLoginNumberForExistingAccounts(final String number) {
        return number.replaceAll("[^0-9]", "");
    }

    /**
     * Sends number, extension and password; network and I/O failures propagate to the catch blocks
     * in loginInternal.
     */
    private AuthenticateResult authenticateUser(final LoginData loginData)
            throws IOException, NetworkException {
        final AbsWebAPIManager webManager = (AbsWebAPIManager) ServiceManager.getInstance().getManager(
                "web_api");
        return webManager.authenticateUser(loginData.getNumber(),
                loginData.getExtension(), loginData.getPassword());
    }

    @Override
    public void login(final LoginData loginData) {
        executeLoginJobFor(new Callable<LoginData>() {
            @Override
            public LoginData call() {
                return loginData;
            }
        });
    }

    void executeLoginJobFor(final Callable<LoginData> loginDataCallable, final boolean needToRegisterPush) {
        // A call while a login job is pending returns at once, so that caller gets no
        // WebLoginEvent of its own.
        if (!TextUtils.isEmpty(mJobLoginId)) {
            return;
        }

        final WorkerJob job = WorkerJob.Builder.networkBuilder().runnable(new JobRunnable() {

            // Posted as is when the callable returns null, so listeners still receive a
            // WebLoginEvent, carrying code 604.
            LoginResult mLoginResult = new LoginResult("", 604);

            @Override
            public void onJobRun() {
                LoginData loginData = null;
                try {
                    // The callable runs on the worker thread; a failure is logged and rethrown as
                    // IllegalStateException.
                    loginData = loginDataCallable.call();
                } catch (Exception e) {
                    ASLog.e("Unable to extract login data: " + e.getMessage());
                    throw new IllegalStateException(e);
                }
                if (loginData != null)
                    mLoginResult = loginInternal(loginData);
            }

            @Override
            public void onJobFinish() {
                // Cleared before the event is posted, so a listener reacting to WebLoginEvent can
                // start another login.
                mJobLoginId = null;

                // Only code 200 removes the relogin and logout flags and, when asked, registers
                // the push token again; a GoogleApiException there is only logged and the result
                // stays 200.
                if (mLoginResult.getWebAuthCode() == 200) {
                    final PreferencesManager preferencesManager =
                            (PreferencesManager) ServiceManager.getInstance().getManager("preference");
                    preferencesManager.removeKey("key_need_to_relogin");
                    preferencesManager.removeKey("key_need_to_logout");

                    if (needToRegisterPush) {
                        IPushTokenManager pushTokenV2 =
                                (IPushTokenManager) ServiceManager.getInstance().getManagerV2("push_token_v2");
                        try {
                            pushTokenV2.updateTokenRegistration();
                        } catch (GoogleApiHelper.GoogleApiException e) {
                            ASLog.e("Failed to register push after relogin - GoogleApiException");
                        }
                    }
                }
                getEventBus().post(new WebLoginEvent(mLoginResult));
            }

        }).groupId(JOB_LOGIN_GROUP_ID).singleInstanceBy(JOB_LOGIN_ID).build();

        // Stored before performJob, so isLoginInProgress reports true from here until onJobFinish.
        mJobLoginId = job.getId();
        performJob(job);
    }

    void executeLoginJobFor(final Callable<LoginData> loginDataCallable) {
        executeLoginJobFor(loginDataCallable, false);
    }


    @Deprecated
    protected LoginResult loginInternal(LoginData loginData) {
        LoginResult result = new LoginResult("", 604);
        final AbsWebAPIManager webManager = (AbsWebAPIManager)
                ServiceManager.getInstance().getManager("web_api");

        // The endpoint is switched before authenticating, so authenticateUser talks to the URL
        // carried in the login data.
        webManager.setEndpoint(loginData.getOomaUrl());

        try {

            final AccountManager accountManager =
                    (AccountManager) ServiceManager.getInstance().getManager("account");

            AuthenticateResult authenticateResult = authenticateUser(loginData);
            if (authenticateResult == null) {
                return result;
            }

            // Looks up by the typed number first, then by the digits of the user name returned by
            // authentication.
            AccountModel existingAccount = getExistingAccount(loginData, authenticateResult.userName);

            // The stored copy stays in place until a 200 result below, where it is removed and
            // handed back to the account manager.
            final boolean isStoredAccount = existingAccount != null;
            if (existingAccount == null) {
                existingAccount = createNewAccount(loginData);
            }

            // userName - can be spn or number
            // update account's login with userName that retrieved by spn authentication with simple digits in number
            existingAccount.setLogin(PhoneNumberFormatter.getNumberInFormat(authenticateResult.userName,
                    AbsPhoneNumberFormatter.NumberFormat.COUNTRY));
            // placeholder when the authentication returns no customer_pk
            String customerPkFromAuth = TextUtils.isEmpty(authenticateResult.customerPk)
                    ? "Tmp customer_pk" : authenticateResult.customerPk;
            existingAccount.setCustomerPk(customerPkFromAuth);
            existingAccount.setHost(loginData.getSipUrl());
            existingAccount.setOomaUrl(loginData.getOomaUrl());
            existingAccount.setPassword(loginData.getPassword());
            existingAccount.setDisplayName(loginData.getNumber());
            existingAccount.setAccountId(authenticateResult.accountId);
            existingAccount.setOwnerId(authenticateResult.getOwnerId());

            // The subclass decides the result code; the tenant from authentication is passed as
            // its token argument.
            result = updateAccountData(existingAccount, authenticateResult.tenant);

            if (result.getWebAuthCode() == 200) {
                if (isStoredAccount) {
                    accountManager.removeAccount(existingAccount);
                }

                // Runs after the stored copy is removed, so every remaining stored account is set
                // inactive before the new one is handed over.
                logoutAllAccounts();

                ((PreferencesManager)ServiceManager.getInstance().getManager("preference"))
                        .putString(KEY_LOGIN_CLIENT_VERSION, SystemUtils.getVersion(getContext()));

                updateUserDataForAccount(loginData, existingAccount);

                accountManager.onLoginAccountReady(existingAccount);

                // Cancels push registration on every successful login; executeLoginJobFor
                // registers it again only when needToRegisterPush is true.
                unregisterPushToken();
            }

        } catch (Network401Exception e) {
            ASLog.e("An error occurred during authorization procedure.", e);
            result = new LoginResult(e.getMessage(), 401, e.getErrorCode(), e.getErrorCause());
        } catch (Network403Exception e) {
            ASLog.e("An error occurred during authorization procedure.", e);
            result = new LoginResult(e.getMessage(), 403, e.getErrorCode(), e.getErrorCause());
        } catch (Network503Exception e) {
            ASLog.e("An error occurred during authorization procedure.", e);
            result = new LoginResult(e.getMessage(), 503, e.getErrorCode(), e.getErrorCause());
        } catch (NetworkException e) {
            ASLog.e("An error occurred during authorization procedure.", e);
            result = new LoginResult(e.getMessage(), 603, e.getErrorCode(), e.getErrorCause());
        } catch (IOException e) {
            ASLog.e("An error occurred during authorization procedure.", e);
            result = new LoginResult(e.getMessage(), 600);
        }
        return result;
    }

    AccountModel getExistingAccount(final LoginData loginData, String spnUserName) {
        // The second lookup runs only when the first finds nothing and spnUserName is non-empty.
        // Example: "1-555-0100" is reduced to "15550100", formatted with COUNTRY, then looked up
        // with the same extension.
        final AccountManager accountManager =
                (AccountManager) ServiceManager.getInstance().getManager("account");

        AccountModel existingAccount = accountManager.getAccount(getLoginNumberForExistingAccounts(loginData.getNumber()), loginData.getExtension());
        // if there is no existing account with fullnumber
        if (existingAccount == null && !TextUtils.isEmpty(spnUserName)) {
            // check if there is existing for userName with COUNTRY_FORMAT
            final String spnLogin = PhoneNumberFormatter
                    .getNumberInFormat(spnUserName.replaceAll("[^0-9]", ""), AbsPhoneNumberFormatter.NumberFormat.COUNTRY);
            existingAccount = accountManager.getAccount(spnLogin, loginData.getExtension());

        }
        return existingAccount;
    }

    boolean isUserNameSpn(String userName, String spnUserName) {
        return ContactUtils.compareNumbers(userName, spnUserName);
    }

    @Override
    public boolean isLoginInProgress() {
        // True from the moment a login job is built until its onJobFinish.
        return !TextUtils.isEmpty(mJobLoginId);
    }

    private boolean isLogoutInProgress() {
        synchronized (AbsLoginManager.class) {
            return !TextUtils.isEmpty(mJobLogoutId);
        }
    }

    @Override
    public boolean isUserSessionActive() {
        return isLoggedIn() && !isLogoutInProgress();
    }

    private boolean isLoggedIn() {
        // Counts as logged in only when a current account exists, is active and an API token is
        // stored.
        final AccountManager accountManager
                = (AccountManager) ServiceManager.getInstance().getManager("account");
        final AccountModel currentAccount = accountManager.getCurrentAccount();
        return currentAccount != null &&
                currentAccount.isActive() &&
                ApiTokenStore.INSTANCE.isTokenExists();
    }

    @Override
    public final void resetPassword(final String phoneNumber, final String email) {
        // Each call starts a new job; unlike login there is no pending-job guard. A
        // NetworkException leaves the success flag unset without marking an I/O error, so
        // listeners can tell a rejected request from a connection failure.
        final WorkerJob job = new WorkerJob.Builder().runnable(new JobRunnable() {

            @Override
            public void onJobRun() {
                try {
                    final AbsWebAPIManager webApiManager = (AbsWebAPIManager) ServiceManager.getInstance().getManager("web_api");
                    webApiManager.resetPassword(phoneNumber, email);
                    mResult.setSuccess(true);
                } catch (NetworkException e) {
                    ASLog.e("Netowrk error occured during password reset.", e);
                } catch (IOException e) {
                    ASLog.e("Connection error occured during password reset.", e);
                    mResult.setIoError(true);
                }
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new PwdResetEvent(mResult));
            }

        }).tags(RESET_PASSWORD_JOB_TAG).build();

        performJob(job);
    }

    @Override
    public void logout() {
        logout(LogoutType.NORMAL);
    }

    /**
     * At most one logout job runs at a time. The id is set under the class lock before LogoutEvent
     * is posted, so isUserSessionActive already reports false while listeners handle the event.
     */
    public void logout(final LogoutType type) {
        // prevent running several logout jobs at once
        if (!TextUtils.isEmpty(mJobLogoutId)) {
            ASLog.d("Logout job is already running. Skipping new logout job...");
            return;
        }

        final WorkerJob job = WorkerJob.Builder.networkBuilder().runnable(new JobRunnable() {

            @Override
            public void onJobRun() {
                final ServiceManager serviceManager = ServiceManager.getInstance();
                // Subclass work runs before any account in this job is changed or deleted.
                performJobBeforeLogout();

                unregisterPushToken();

                // EMERGENCY deletes all stored account models; NORMAL and AUTO only deactivate the
                // current account; ENCRYPTION_FAIL deactivates every account. Any other type
                // changes no account but still clears the logger's user data.
                switch (type) {
                    case EMERGENCY:
                        final ModelStorageManager modelStorageManager =
                                (ModelStorageManager) serviceManager.getManager("model_storage");
                        modelStorageManager.deleteAllSpecifiedModels(new AccountModel());
                        break;
                    case NORMAL:
                    case AUTO:
                        final AccountManager accountManager = (AccountManager) serviceManager.getManager("account");
                        final AccountModel accountModel = accountManager.getCurrentAccount();
                        accountModel.setActive(false);
                        accountManager.updateAccount(accountModel);
                        break;
                    case ENCRYPTION_FAIL:
                        logoutAllAccounts();
                        break;
                }

                final ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                logger.clearUserData();
            }

            @Override
            public void onJobFinish() {
                final PreferencesManager preferencesManager =
                        (PreferencesManager) ServiceManager.getInstance().getManager("preference");
                preferencesManager.removeKey("key_need_to_logout");
                // mJobLogoutId is cleared only after all managers are released and the update
                // state is reset, so the session reads as ending until then.
                ServiceManager.getInstance().releaseAll();
                UpdateManager.INSTANCE.reset();
                mJobLogoutId = null;
            }

        }).groupId(JOB_LOGIN_GROUP_ID).build();

        synchronized (AbsLoginManager.class) {
            mJobLogoutId = job.getId();
        }
        // Posted before the job is handed to performJob.
        getEventBus().post(new LogoutEvent(type));
        performJob(job);
    }

    protected abstract AccountModel createNewAccount(final LoginData loginData);

    abstract void performJobBeforeLogout();

    /**
     * Called on every successful login and at the start of every logout job.
     */
    protected void unregisterPushToken() {
        IPushTokenManager pushTokenV2 =
                (IPushTokenManager) ServiceManager.getInstance().getManagerV2("push_token_v2");
        pushTokenV2.cancelTokenRegistration();
    }

    protected abstract void updateUserDataForAccount(final LoginData loginData, final AccountModel accountModel);

    /**
     * loginInternal passes the authentication tenant as token and maps any thrown exception to a
     * result code.
     */
    protected abstract LoginResult updateAccountData(final AccountModel accountModel, final String token)
            throws IOException, NetworkException;

    /**
     * Only the accounts returned by getAllAccountsWithoutCredentials are touched; each is set
     * inactive and saved.
     */
    protected void logoutAllAccounts() {
        final AccountManager accountManager =
                ((AccountManager) ServiceManager.getInstance().getManager("account"));
        for (AccountModel logoutAccount : accountManager.getAllAccountsWithoutCredentials()) {
            logoutAccount.setActive(false);
            accountManager.updateAccount(logoutAccount);
        }
    }

    /**
     * Changes only the model in memory; nothing is saved here.
     */
    protected void clearTermsAndConditions(final AccountModel accountModel) {
        accountModel.setOutboundAccepted(false);
        accountModel.setInboundAccepted(false);
        accountModel.set911Accepted(false);
        accountModel.setCallingMode(AccountModel.CallMode.DISABLED);
    }

    protected void onAccountReady(final AccountModel accountModel) {
        // Forces id 0 and the active state, then tags the logger's user data with login,
        // extension, customer key and the current dialplan name, or "US" when no dialplan is
        // loaded.
        accountModel.setId(0);
        accountModel.setActive(true);

        final ILocalizationManager localizationManager =
                (ILocalizationManager) ServiceManager.getInstance().getManager("localization");
        final DialplanModel currentDialplan = localizationManager.getCurrentDialplan();
        final ILoggerManager loggerManager =
                (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.setUserData(accountModel.getLogin(),
                accountModel.getExtension(),
                accountModel.getCustomerPk(),
                currentDialplan == null ? "US" : currentDialplan.getName());
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_USER_LOGIN,
                CLTypes.GaAction.GA_USER_LOGIN_LOGIN_SUCCESSFUL);

        PreferencesManager preferencesManager =
                (PreferencesManager) ServiceManager.getInstance().getManager("preference");
        // Display name and API URL are stored in preferences under fixed keys.
        preferencesManager.putString("last_active_account_login", accountModel.getDisplayName());
        preferencesManager.putString("key_default_api_url", accountModel.getOomaUrl());
    }

    @Override
    public boolean reloginCurrentUserIfNeeded() {
        return reloginCurrentUserIfNeeded(false);
    }

    /**
     * Only sets key_need_to_logout; isUserSessionValid then returns false until a successful login
     * or a finished logout removes the key.
     */
    @Override
    public void invalidateCurrentSession() {
        ((PreferencesManager) ServiceManager.getInstance().getManager("preference")).putBoolean("key_need_to_logout", true);
    }

    @Override
    public boolean isUserSessionValid() {
        return !((PreferencesManager) ServiceManager.getInstance().getManager("preference")).getBoolean("key_need_to_logout", false);
    }

}
