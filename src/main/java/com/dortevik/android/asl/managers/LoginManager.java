/*
 * Logs a user in against the web API and builds the AccountModel the rest of the app uses. With
 * the LOGIN_V2 feature on, loginInternalV2 authorizes and fetches the account synchronously.
 * proceedWithLoginV2 then fills in credentials and calls updateAccountData, which finds, migrates
 * or creates the user's device record, enables it if needed, stores SIP, cellular and
 * configuration data, and writes the device back when anything changed. Outcomes travel as
 * LoginResult codes, with 200 meaning success. Collaborating managers are fetched from the
 * ServiceManager singleton by string key at each use.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.Feature;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.LoginData;
import com.dortevik.android.asl.models.LoginResult;
import com.dortevik.android.asl.models.RecordingAndFaxesStatus;
import com.dortevik.android.asl.models.webapi.AccountSettingsModel;
import com.dortevik.android.asl.models.webapi.AuthenticateResult;
import com.dortevik.android.asl.models.webapi.KazooAccountModel;
import com.dortevik.android.asl.models.webapi.KazooDevice;
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData;
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip;
import com.dortevik.android.asl.network.exceptions.Network401Exception;
import com.dortevik.android.asl.network.exceptions.Network403Exception;
import com.dortevik.android.asl.network.exceptions.Network503Exception;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.FormattedNumber;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.android.asl.v2.interactor.AccountInteractor;
import com.dortevik.android.asl.v2.interactor.AuthorizeInteractor;
import com.dortevik.android.asl.v2.interactor.InteractorFactory;

import java.io.IOException;
import java.util.concurrent.Callable;

import retrofit2.HttpException;

/**
 * Overrides account creation, the login path, account-data update and relogin; the rest of the
 * login flow is inherited from AbsLoginManager.
 */
class LoginManager extends AbsLoginManager {

    LoginManager(final Context context) {
        super(context);
    }

    /**
     * A fresh account carries only the extension from the login form, and its level is fixed to
     * "Premier".
     */
    @Override
    protected AccountModel createNewAccount(final LoginData loginData) {
        final AccountModel account = new AccountModel();
        account.setExtension(loginData.getExtension());
        account.setLevel("Premier");
        return account;
    }

    /**
     * The feature flag is read on every call, so switching it changes the path of the next login
     * without recreating the manager.
     */
    @Override
    protected LoginResult loginInternal(final LoginData loginData) {
        if (Feature.LOGIN_V2.isEnabled()) {
            return loginInternalV2(loginData);
        } else {
            return super.loginInternal(loginData);
        }
    }

    /**
     * Both network calls run synchronously; blockingGet holds the calling thread until
     * authorization finishes. Network failures from these two calls are turned into a LoginResult.
     */
    private LoginResult loginInternalV2(final LoginData loginData) {
        // Interactors are built anew for each login attempt and are not kept between calls.
        final InteractorFactory interactorFactory = new InteractorFactory();
        final AuthorizeInteractor authorizeInteractor = interactorFactory.createAuthorizeInteractor();
        final AccountInteractor accountInteractor = interactorFactory.createAccountInteractor();
        final AuthenticateResult authenticateResult;
        final AccountModel account;
        try {
            // blockingGet returns the authorization value or throws, so account lookup below only
            // runs after authorization has succeeded.
            authenticateResult =
                    authorizeInteractor.authorizeUser(
                            loginData.getNumber(),
                            loginData.getExtension(),
                            loginData.getPassword()
                    ).blockingGet();
            // The account is fetched with the user name returned by authorization, not with
            // anything typed in the form, which is why this call must follow authorizeUser.
            account = accountInteractor.getAccount(
                    loginData.getNumber(),
                    loginData.getExtension(),
                    authenticateResult.userName
            );
        } catch (RuntimeException e) {
            return toLoginResult(e);
        }
        return proceedWithLoginV2(account, loginData, authenticateResult);
    }

    /**
     * Unwraps one level of cause, because blockingGet wraps checked exceptions such as IOException
     * in a RuntimeException. For example, a RuntimeException wrapping an IOException maps to code
     * 600, and a retrofit HttpException with status 500 maps to a result carrying 500.
     */
    private LoginResult toLoginResult(final RuntimeException e) {
        final Throwable cause = e.getCause() != null ? e.getCause() : e;
        if (cause instanceof NetworkException || cause instanceof IOException) {
            return networkFailureToLoginResult(cause);
        } else if (cause instanceof HttpException) {
            ASLog.e("An error occurred during authorization procedure.", e);
            return new LoginResult(cause.getMessage(), ((HttpException) cause).code());
        }
        // Causes of any other type are not converted, and the original exception propagates to the
        // caller of the login.
        throw e;
    }

    /** Maps a NetworkException or an IOException of the login calls to its LoginResult. */
    private LoginResult networkFailureToLoginResult(final Throwable e) {
        ASLog.e("An error occurred during authorization procedure.", e);
        // The 401, 403 and 503 subclasses are tested before the generic NetworkException branch,
        // since that branch would otherwise claim them all as 603.
        if (e instanceof Network401Exception) {
            final NetworkException ne = (NetworkException) e;
            return new LoginResult(ne.getMessage(), 401, ne.getErrorCode(), ne.getErrorCause());
        } else if (e instanceof Network403Exception) {
            final NetworkException ne = (NetworkException) e;
            return new LoginResult(ne.getMessage(), 403, ne.getErrorCode(), ne.getErrorCause());
        } else if (e instanceof Network503Exception) {
            final NetworkException ne = (NetworkException) e;
            return new LoginResult(ne.getMessage(), 503, ne.getErrorCode(), ne.getErrorCause());
        } else if (e instanceof NetworkException) {
            final NetworkException ne = (NetworkException) e;
            return new LoginResult(ne.getMessage(), 603, ne.getErrorCode(), ne.getErrorCause());
        }
        // Only reached for a non-NetworkException, such as an IOException, which carries no server
        // error code or cause.
        return new LoginResult(e.getMessage(), 600);
    }

    private LoginResult proceedWithLoginV2(final AccountModel account,
                                           final LoginData loginData,
                                           final AuthenticateResult authenticateResult) {
        // Starting value; it is replaced by updateAccountData's result or by the mapped network
        // failure before returning.
        LoginResult result = new LoginResult("", 604);
        try {
            AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");

            // The login is stored in country format, and reloginCurrentUserIfNeeded later treats a
            // login still equal to its national format as needing a new login.
            account.setLogin(PhoneNumberFormatter.getNumberInFormat(
                    authenticateResult.userName, AbsPhoneNumberFormatter.NumberFormat.COUNTRY));
            // An empty customerPk from authorization is replaced by the fixed text "Tmp
            // customer_pk", so the account never holds an empty value here.
            account.setCustomerPk(TextUtils.isEmpty(authenticateResult.customerPk) ? "Tmp customer_pk"
                    : authenticateResult.customerPk);
            account.setHost(loginData.getSipUrl());
            account.setOomaUrl(loginData.getOomaUrl());
            account.setPassword(loginData.getPassword());
            account.setDisplayName(loginData.getNumber());
            account.setAccountId(authenticateResult.accountId);
            account.setOwnerId(authenticateResult.getOwnerId());

            // The account is only activated when updateAccountData returns 200; any other code
            // leaves the account's fields filled but nothing else registered.
            result = updateAccountData(account, authenticateResult.tenant);
            if (result.getWebAuthCode() == 200) {
                // Other accounts are logged out before the new one is handed to AccountManager.
                // The stored client version is what reloginCurrentUserIfNeeded checks for
                // emptiness.
                logoutAllAccounts();
                PreferencesManager preferenceManager =
                        (PreferencesManager) ServiceManager.getInstance().getManager("preference");
                preferenceManager.putString(KEY_LOGIN_CLIENT_VERSION, SystemUtils.getVersion(getContext()));
                updateUserDataForAccount(loginData, account);
                accountManager.onLoginAccountReady(account);
                unregisterPushToken();
            }
        } catch (NetworkException | IOException e) {
            result = networkFailureToLoginResult(e);
        }
        return result;
    }

    /**
     * Picks the user's device in one of three ways. A device matched by hardware id is reloaded
     * with its SIP data. Otherwise a device from the old web API is adopted and stamped with this
     * hardware id. Failing both, a new one is created, but only if account settings allow mobile
     * use. It then copies SIP and cellular data into the account and configuration, and writes the
     * device back if any step changed it. Returns 1 when no device is obtained, 2 when mobile use
     * is not allowed, 602 when the written device is missing or disabled, else 200.
     */
    @Override
    protected LoginResult updateAccountData(final AccountModel account, final String tenant) throws IOException, NetworkException {
        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");

        KazooAccountModel accountModel = webAPIManager.getKazooAccount(account.getAccountId());
        AccountPreferencesManager accPrefsManager =
                (AccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");
        KazooDeviceWithSip deviceModel;

        KazooDevice kazooDevice = accPrefsManager.getKazooDeviceByHwId(account);
        boolean needUpdate = false;
        IConfigurationManager configurationManager =
                (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configuration = configurationManager.getConfiguration();

        AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountSettingsModel accountSettings = accountManager.getAccountSettingsFromWeb(
                account.getAccountId(), account.getOwnerId());

        if (kazooDevice == null) {
            deviceModel = accPrefsManager.getDeviceFromOldWebApi(account);
            if (deviceModel != null) {
                // Adopting an old device changes its hardware id, so it must be written back
                // later.
                deviceModel.getData().setHwId(SystemUtils.getHardwareId(mContext));
                needUpdate = true;
            } else {
                if (accountSettings == null || accountSettings.getData() == null || !accountSettings.getData().getMobileEnabled()) {
                    ASLog.d("USER IS NOT ABLE TO ADD A DEVICE");
                    return new LoginResult("", 2);
                }

                ASLog.d("USER IS ABLE TO ADD A DEVICE.OK");
                // A newly created device marks the account as not yet through onboarding.
                account.setOnboardingPassed(false);

                deviceModel = accPrefsManager.createKazooDevice(account, configuration);
            }
        } else {
            deviceModel = accPrefsManager.getKazooDeviceByDeviceId(account.getAccountId(), kazooDevice.getId());
        }

        // Covers a failed creation and a device id that no longer resolves.
        if (deviceModel == null) {
            return new LoginResult("", 1);
        }
        KazooDeviceSipData deviceData = deviceModel.getData();
        if (deviceData.getEnabled()) {
            ASLog.d("MOBILE IS ENABLE. OK!");
        } else {
            // Same permission check as for creating a device: a disabled device is only re-enabled
            // when account settings say mobile use is allowed.
            if (accountSettings == null || accountSettings.getData() == null || !accountSettings.getData().getMobileEnabled()) {
                ASLog.d("USER IS NOT ABLE TO ADD A DEVICE");
                return new LoginResult("", 2);
            }

            ASLog.d("MOBILE IS DISABLE. ENABLING...");
            deviceData.setEnabled(true);
            needUpdate = true;
        }
        // Both calls report whether they changed the device, and either change forces the
        // write-back below.
        if (deviceModel.updateTokenProxy(configuration)) {
            needUpdate = true;
        }
        if (deviceModel.updateDefaultEncryptionParameters()) {
            needUpdate = true;
        }

        String extension = deviceData.getSip().getUsername();
        String sipPassword = deviceData.getSip().getPassword();
        String realm = accountModel.getData().getRealm();

        account.setDeviceId(deviceData.getId());
        account.setSipLogin(extension);
        account.setSipPassword(sipPassword);
        account.setSipRealm(realm);
        account.setTenant(AccountModel.Tenant.fromString(accountModel.getData().getTenant()));
        RecordingAndFaxesStatus preferenceModel = accountManager.fetchPreferencesSecurityModel(account);
        if (preferenceModel != null) {
            account.setCallRecordingStatus(preferenceModel.getCallRecordingAvailability());
            account.setFaxesEnabled(preferenceModel.isFaxesEnabled());
        }
        account.setDoNotDisturbState(deviceData.getDoNotDisturb());

        String host = account.getHost();
        ASLog.d("Account host: " + host);
        ASLog.d("Account realm: " + realm);
        // An empty host, for example from a login form without a SIP URL, falls back to the
        // account realm.
        if (TextUtils.isEmpty(host)) {
            ASLog.d("Looks like an account host is empty. Set the realm as the new host.");
            account.setHost(realm);
        }

        CellularConfig cellularConfig = new CellularConfig();

        KazooDeviceSipData.CustomSipHeaders customSipHeaders = deviceData.getSip().getCustomSipHeaders();
        // Cellular calling mode needs the flag set in both the inbound and outbound custom SIP
        // headers; either one false selects VOIP.
        Boolean cellularCallingMode = Boolean.valueOf(customSipHeaders.getIn().getXOomaCellularMode()) &&
                                      Boolean.valueOf(customSipHeaders.getOut().getXOomaCellularMode());

        cellularConfig.setCellularNumber(deviceData.getCallForward().getNumber());
        String bridgeNumber = accountModel.getData().getOomaCellularBridge();
        // Without a bridge number the config keeps no bridge number, and only a warning is logged.
        if (bridgeNumber != null) {
            final FormattedNumber formattedNumber = new FormattedNumber(bridgeNumber);
            String formattedBridgeNumber = formattedNumber.getCountryNumberWithPlus();
            cellularConfig.setBridgeNumber(formattedBridgeNumber);
            ASLog.d("updateAccountData: Bridge number formatted " + formattedBridgeNumber);
        } else {
            ASLog.w("updateAccountData: Bridge number is null!");
        }
        cellularConfig.setCallingPreference(cellularCallingMode
                ? CellularConfig.CallingPreference.CELLULAR : CellularConfig.CallingPreference.VOIP);
        cellularConfig.setRequireKeypress(deviceData.getCallForward().getRequireKeypress());
        cellularConfig.setAccountLogin(account.getLogin());
        cellularConfig.setExtension(account.getExtension());

        boolean isIsolatedExtensionEnabled = false;
        KazooAccountModel.OomaInfo oomaInfo = accountModel.getData().getOomaInfo();
        // The isolated-extension flag stays false when the info, its feature flags or the flag
        // itself are absent.
        if (oomaInfo != null && oomaInfo.getFeatureFlags() != null) {
            final KazooAccountModel.FeatureFlags featureFlags = oomaInfo.getFeatureFlags();
            isIsolatedExtensionEnabled = featureFlags.getIsolatedExtensionEnabled() != null &&
                                         featureFlags.getIsolatedExtensionEnabled();
        }
        configuration.setIsolatedExtensionEnabled(isIsolatedExtensionEnabled);

        final ModelStorageManager modelStorageManager = (ModelStorageManager) ServiceManager.getInstance()
                .getManager("model_storage");
        // The cellular config is stored locally in every mode, but sent to the server only for
        // CELLULAR further down.
        modelStorageManager.storeData(cellularConfig);

        // Terms acceptance in either direction is enough; only when neither is accepted are the
        // stored terms cleared.
        boolean accepted = deviceData.getOutboundTcAccepted() || deviceData.getInboundTcAccepted();
        if (!accepted) {
            clearTermsAndConditions(account);
        }

        final String dialplan = configuration.getDialplan();
        boolean isMessagingEnabled = false;
        // Messaging needs EAP enabled, a US or Canada dialplan and SMS enabled in the account
        // settings. A failed settings fetch leaves it off.
        final boolean messagingSupported = configuration.isEapEnabled() && ContactUtils.isUsaOrCanadaRegion(dialplan);
        if (messagingSupported) {
            if (accountSettings != null && accountSettings.getData() != null) {
                isMessagingEnabled = accountSettings.getData().getSmsEnabled();
            } else {
                ASLog.d("An error occured during getAccountSettingsFromWeb()");
            }
        }
        configuration.setMessagingEnabled(isMessagingEnabled);

        // The configuration is saved before the device write-back, so it persists even when the
        // result is 602.
        configurationManager.updateConfiguration(configuration);
        if (needUpdate) {
            // The device is reloaded after writing so the enabled state is confirmed from the
            // server rather than assumed from the local copy.
            accPrefsManager.updateKazooDevice(deviceModel, account);

            deviceModel = accPrefsManager.getKazooDeviceByDeviceId(account.getAccountId(), account.getDeviceId());

            if (deviceModel == null || !deviceModel.getData().getEnabled()) {
                return new LoginResult("", 602);
            }
        }

        if (cellularConfig.getCallingPreference() == CellularConfig.CallingPreference.CELLULAR) {
            accPrefsManager.updateCellularConfig(cellularConfig, account);
        }

        // Only reached on success; the early returns never mark the account ready.
        onAccountReady(account);
        return new LoginResult("", 200);
    }

    @Override
    protected void onAccountReady(final AccountModel accountModel) {
        super.onAccountReady(accountModel);
        PreferencesManager preferenceManager =
                (PreferencesManager) ServiceManager.getInstance().getManager("preference");
        // Records which extension was last made active, overwriting any earlier value.
        preferenceManager.putString("last_active_account_extension", accountModel.getExtension());
    }

    @Override
    protected void updateUserDataForAccount(final LoginData loginData, final AccountModel account) {
        // Favorites are moved to the new account number unless isUserNameSpn reports the old and
        // new login as matching.
        String login = getLoginNumberForExistingAccounts(loginData.getNumber());
        if (!isUserNameSpn(login, account.getLogin())) {
            ContactsManager contactsManager =
                    (ContactsManager) ServiceManager.getInstance().getManager("contacts");
            contactsManager.updateFavoritesForNewAccountNumber(login, account.getExtension(), account.getLogin());
        }
    }

    @Override
    public boolean reloginCurrentUserIfNeeded(final boolean isNeedToRegisterPush) {
        ServiceManager manager = ServiceManager.getInstance();
        AccountManager accountManager = (AccountManager) manager.getManager("account");
        AccountModel account = accountManager.getCurrentAccount();
        if (account == null) {
            return false;
        }
        String login = account.getLogin();

        PreferencesManager preferenceManager = (PreferencesManager) manager.getManager("preference");

        final String clientVersion = preferenceManager.getString(KEY_LOGIN_CLIENT_VERSION, "");

        // Relogin when it was requested, when the login is still in national format,
        // or when no client version was stored at the last login
        boolean shouldRelogin = preferenceManager.getBoolean("key_need_to_relogin", false);

        // A login equal to its own national-format rendering was not yet stored in country format,
        // which proceedWithLoginV2 now always applies.
        shouldRelogin = shouldRelogin || PhoneNumberFormatter.getNumberInFormat(login,
                AbsPhoneNumberFormatter.NumberFormat.NATIONAL).equals(login);

        // An empty stored client version means the last login predates the version being saved, or
        // it never completed.
        shouldRelogin |= TextUtils.isEmpty(clientVersion);

        if (shouldRelogin) {

            if (account.isActive()) {
                executeLoginJobFor(new Callable<LoginData>() {
                    @Override
                    public LoginData call() {
                        // Credentials are read when the job runs, not when it is scheduled, so
                        // they reflect the account at that later moment.
                        AccountModel accModel = accountManager.getCurrentAccountFullCredentials();

                        return new LoginData(
                                accModel.getLogin(),
                                accModel.getPassword(),
                                accModel.getExtension(),
                                accModel.getOomaUrl(),
                                accModel.getHost()
                        );
                    }
                }, isNeedToRegisterPush);
                return true;
            }
        }
        return false;
    }

    @Override
    void performJobBeforeLogout() {
        disableKazooDevice();
    }

    /**
     * Failures are only logged, so an unreachable server does not stop the logout that follows.
     */
    private void disableKazooDevice() {
        AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel account = accountManager.getCurrentAccount();
        if (account == null) {
            return;
        }

        try {
            AccountPreferencesManager accPrefsManager =
                    (AccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");

            // The device is reloaded by the account's stored device id; if it no longer exists
            // there is nothing to disable.
            KazooDeviceWithSip device = accPrefsManager.getKazooDeviceByDeviceId(account.getAccountId(), account.getDeviceId());
            if (device == null) {
                return;
            }
            device.getData().setEnabled(false);

            accPrefsManager.updateKazooDevice(device, account);
        } catch (NetworkException e) {
            ASLog.e("Network error occurred during disabling Kazoo device.", e);
        } catch (IOException e) {
            ASLog.e("Connection error occurred during disabling Kazoo device.", e);
        }
    }
}
