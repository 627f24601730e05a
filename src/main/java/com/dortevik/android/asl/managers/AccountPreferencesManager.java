/*
 * Manages account preferences that live on the web API and are mirrored locally: voicemail,
 * outgoing caller ID, cellular calling mode, do-not-disturb, call park prefix, MFA, messaging
 * templates and block or shared list permissions, plus device lookup and creation and in-call
 * presence of extensions. Most methods get managers from the ServiceManager singleton by key, call
 * WebAPIManager, then save results through storeModelLocal, AccountManager.updateAccount, or the
 * configuration and feature managers. The async variants wrap this logic in WorkerJob runnables:
 * onJobRun does the network work and fills mResult, and onJobFinish posts an event carrying the
 * model and that result. The synchronous methods return Result.Success or Result.Failure, and a
 * failure may carry cached local data.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.dortevik.android.asl.account.BlocklistsAvailability;
import com.dortevik.android.asl.account.KazooAccountModelExtKt;
import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.accountprefs.impl.webapi.ExtensionModel;
import com.dortevik.android.asl.appconfig.domain.AppConfigFeaturesExtKt;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature;
import com.dortevik.android.asl.appstate.featuretoggles.Feature;
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager;
import com.dortevik.android.asl.errorhandling.ResultExtKt;
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler;
import com.dortevik.android.asl.errorhandling.domain.Result;
import com.dortevik.android.asl.events.AccPrefsAdvancedEvent;
import com.dortevik.android.asl.events.AccPrefsVoicemailEvent;
import com.dortevik.android.asl.events.CallingModeReceivedEvent;
import com.dortevik.android.asl.events.CellularConfigUpdatedEvent;
import com.dortevik.android.asl.events.KazooAccountChannelsReceivedEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.localization.manager.ILocalizationManager;
import com.dortevik.android.asl.managers.converters.AccountPreferencesConverter;
import com.dortevik.android.asl.managers.interfaces.CallerIdDomainModel;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerEmitter;
import com.dortevik.android.asl.messaging.templates.domain.manager.MessagingTemplateManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.DndPeriod;
import com.dortevik.android.asl.models.DndState;
import com.dortevik.android.asl.models.DndStateHelper;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.PhoneNumberModel;
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel;
import com.dortevik.android.asl.models.webapi.AdvancedModel;
import com.dortevik.android.asl.models.webapi.BasicModel;
import com.dortevik.android.asl.models.webapi.CallflowsParkModel;
import com.dortevik.android.asl.models.webapi.Data;
import com.dortevik.android.asl.models.webapi.DndModeWebModel;
import com.dortevik.android.asl.models.webapi.DndTimeWebModel;
import com.dortevik.android.asl.models.webapi.DndTimeoutWebModel;
import com.dortevik.android.asl.models.webapi.ExtensionPreferencesModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.models.webapi.InCallPresence;
import com.dortevik.android.asl.models.webapi.KazooAccountModel;
import com.dortevik.android.asl.models.webapi.KazooAllDevicesModel;
import com.dortevik.android.asl.models.webapi.KazooChannels;
import com.dortevik.android.asl.models.webapi.KazooDeviceDndPatchModel;
import com.dortevik.android.asl.models.webapi.KazooDeviceModel;
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData;
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip;
import com.dortevik.android.asl.models.webapi.KazooExtensionInCallPresence;
import com.dortevik.android.asl.models.webapi.KazooUserWebModel;
import com.dortevik.android.asl.models.webapi.VoicemailPreferencesModel;
import com.dortevik.android.asl.network.exceptions.Network404Exception;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.repository.extension.ExtensionHelper;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.FormattedNumber;
import com.dortevik.android.asl.utils.SystemUtils;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class AccountPreferencesManager extends AbsAccountPreferencesManager {

    private final String LOG_TAG = AccountPreferencesManager.class.getSimpleName();

    /**
     * Tags attached to the worker jobs built below; the channels tag is also used as a prefix for
     * that job's log lines.
     */
    private static final String ACCOUNT_CHANNELS_JOB_TAG = "account_channels_tag";
    private static final String VOICEMAIL_PREFERENCE_UPDATE_JOB_TAG = "voicemail_preference_update_tag";
    private static final String OUTGOING_CALLER_ID_UPDATE_JOB_TAG = "outgoing_caller_id_update_tag";
    private static final String ADVANCED_PREFERENCES_GET_JOB_TAG = "advanced_preferences_get_tag";
    private static final String DO_NOT_DISTURB_UPDATE_JOB_TAG = "do_not_disturb_update_tag";

    /**
     * DND durations are in seconds, because getDndTime sends them as a timeout to the device: 1 *
     * 60 * 60 = 3600 and 4 * 60 * 60 = 14400.
     */
    private static final long ONE_HOUR = 1 * 60 * 60;
    private static final long FOUR_HOURS = 4 * 60 * 60;
    /**
     * Hour of the day (24-hour clock) that the NEXT_MORNING DND period runs until, on the
     * following day.
     */
    private static final int MORNING_TIME = 9;

    /**
     * needNotifyAboutRoaming returns true once this many whole days have passed since the stored
     * roaming check timestamp.
     */
    private static final int ROAMING_CHECK_EXPIRATION_IN_DAYS = 7;

    /**
     * Alphabet for generated SIP credentials: the digits 2 to 9 and the lowercase letters without
     * i, l and o, which is 31 characters. generateStringFrom picks from it uniformly by index.
     */
    private static final String SIP_USERNAME_PASSWORD_ALPHABET = "23456789abcdefghjkmnpqrstuvwxyz";

    /**
     * Equals the -1 that String.indexOf returns when the character is absent. Presence IDs without
     * an '@' are then used whole.
     */
    private static final int SUBSTRING_NOT_FOUND = -1;

    AccountPreferencesManager(Context context) {
        super(context);
    }

    /**
     * Fetches extension preferences for userID and extension, converts only the voicemail section,
     * and stamps the result with accountID, because the web model carries no account ID. Returns
     * null when the response or its voicemail section is missing. Only a converted model is saved
     * locally, so the local cache is left unchanged in that case. IO and network exceptions from
     * getPreferences reach the caller.
     */
    @Override
    public VoicemailAccountPreferencesModel getVoicemailPreferencesFromWeb(String accountID, String extension, String userID)
            throws IOException, NetworkException {
        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        ExtensionPreferencesModel extensionPreferencesModel;
        extensionPreferencesModel = webAPIManager.getPreferences(userID, extension);
        VoicemailAccountPreferencesModel model = null;
        if (extensionPreferencesModel != null) {
            // getData() is dereferenced without a null check, so this relies on a non-null
            // response always having a data object.
            if ((extensionPreferencesModel.getData().getExtension() != null) && (extensionPreferencesModel.getData().getExtension().getVoicemail() != null)) {
                model = AccountPreferencesConverter.getVoicemailPreferencesModelFromWebModel(extensionPreferencesModel.getData().getExtension().getVoicemail());
                model.setAccountID(accountID);
                model.setExtension(extension);
                storeModelLocal(model);
            }
        }

        return model;
    }

    /**
     * Overwrites the account ID and extension on the given model with the current account's login
     * and extension, so a caller's values are replaced. Returns null and sends nothing when nobody
     * is logged in or the converter yields no web model. Exceptions from setPreferences propagate
     * before anything is saved locally.
     */
    @Override
    VoicemailAccountPreferencesModel updateVoicemailPreferences(VoicemailAccountPreferencesModel model, boolean firstTime) throws IOException, NetworkException {
        AccountModel currentAccount = getCurrentAccount();
        ExtensionPreferencesModel extensionPreferencesModel;
        VoicemailPreferencesModel voicemailPreferencesModel;
        VoicemailAccountPreferencesModel resultModel = null;
        if (currentAccount != null) {
            WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
            model.setAccountID(currentAccount.getLogin());
            model.setExtension(currentAccount.getExtension());
            voicemailPreferencesModel = AccountPreferencesConverter.getWebModelFromVoicemailPreferences(model);
            if (voicemailPreferencesModel != null) {

                // The request body only holds a voicemail section inside an otherwise empty
                // extension, built by createExtensionPreferencesModel.
                extensionPreferencesModel = createExtensionPreferencesModel();
                extensionPreferencesModel.getData().getExtension().setVoicemail(voicemailPreferencesModel);
                webAPIManager.setPreferences(extensionPreferencesModel);
                resultModel = model;
                storeModelLocal(resultModel);
                // The pick-up time is marked as defined only after a successful first-time save,
                // so a failed setPreferences does not record it.
                if (firstTime) {
                    markPickUpTimeAsDefined();
                }
            }
        }
        return resultModel;
    }

    /**
     * Async toggle for forwarding voicemail to email. It sends only the flag through
     * updateForwardToMyEmail, then caches a fresh model that holds just the account, extension and
     * monitoring flag.
     */
    @Override
    public void updateVoicemailPreferences(final boolean forwardToMyEmail) {
        AccountPreferencesManager.this.performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    // A field of the runnable, not a local variable, so onJobFinish can post the
                    // same instance onJobRun filled. It is posted even when nothing was saved.
                    VoicemailAccountPreferencesModel model = new VoicemailAccountPreferencesModel();
                    @Override
                    public void onJobRun() {
                        AccountModel currentAccount = getCurrentAccount();
                        if (currentAccount != null) {
                            WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
                            model.setAccountID(currentAccount.getLogin());
                            model.setExtension(currentAccount.getExtension());
                            model.setVoicemailMonitoring(forwardToMyEmail);
                            VoicemailPreferencesModel voicemailPreferencesModel = AccountPreferencesConverter.getWebModelFromVoicemailPreferences(model);
                            if (voicemailPreferencesModel != null) {

                                ExtensionPreferencesModel extensionPreferencesModel = createExtensionPreferencesModel();
                                extensionPreferencesModel.getData().getExtension().setVoicemail(voicemailPreferencesModel);
                                try {
                                    webAPIManager.updateForwardToMyEmail(currentAccount, forwardToMyEmail);
                                    storeModelLocal(model);
                                    mResult.setSuccess(true);
                                } catch (NetworkException e) {
                                    ASLog.e("AccountPreferencesManager" + "Network error occurred updating vm_to_email_enabled.", e);
                                    mResult.setErrorCode(e.getErrorCode());
                                    mResult.setErrorMessage(e.getMessage());
                                    mResult.setErrorCause(e.getErrorCause());
                                } catch (IOException e) {
                                    ASLog.e("AccountPreferencesManager" + "Can't save data to WebAPI.", e);
                                    mResult.setIoError(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        // Always posted, including when no account exists. In that case the event
                        // carries an empty model and an mResult that was never marked successful.
                        getEventBus().post(new AccPrefsVoicemailEvent(model, mResult));
                    }
                })
                .tags(VOICEMAIL_PREFERENCE_UPDATE_JOB_TAG)
                .build());
    }

    /**
     * Reads the cached BasicModel for the current account. getConditions supplies the storage
     * filter. With no account, or no stored row, it returns a new empty BasicModel instead of
     * null, so callers never have to null-check.
     */
    @Override
    public BasicModel getBasicPreferencesLocal() {
        if (getCurrentAccount() == null) {
            // not logged in yet
            return new BasicModel();
        }
        BasicModel basicModel = new BasicModel();
        ModelStorageManager modelStorageManager = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        Map<String, String> conditions = getConditions();
        ArrayList<ModelInterface> results = modelStorageManager.getCollectionFiltered(basicModel, conditions);
        // More than one stored match is possible; only the first row returned by storage is used.
        if (results.size() > 0) {
            return (BasicModel) results.get(0);
        } else {
            return new BasicModel();
        }
    }

    /**
     * Synchronous caller ID update. Blocking wins over the number: with blockCallerId true the
     * model is marked blocked and outgoingCallerId is only passed on to the web call.
     * currentAccount must not be null, because its login and extension are read before the try
     * block.
     */
    @Override
    public Result<AdvancedModel> updateOutgoingCallerId(AccountModel currentAccount, String outgoingCallerId, boolean blockCallerId) {

        AdvancedModel advancedModel = new AdvancedModel();

        if (blockCallerId) {
            advancedModel.setBlockedCallerId();
        } else {
            advancedModel.setOutgoingCallerId(outgoingCallerId);
        }

        String login = currentAccount.getLogin();
        String extension = currentAccount.getExtension();

        try {
            WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
            webAPIManager.updateOutgoingCallerId(outgoingCallerId, blockCallerId);
            advancedModel.setAccountID(login);
            advancedModel.setExtension(extension);
            // The new values are cached only after the web call returns normally, so the local
            // copy never shows a change the server did not accept.
            storeModelLocal(advancedModel);
            return new Result.Success<>(advancedModel);
        } catch (Exception e) {
            AdvancedModel advancedModelLocal = getAdvancedPreferencesLocal();
            return new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), advancedModelLocal);
        }
    }

    /**
     * Async form of updateOutgoingCallerId that reports through AccPrefsAdvancedEvent instead of a
     * Result.
     */
    @Override
    public void updateOutgoingCallerIdAsync(final String outgoingCallerId, final boolean blockCallerId) {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {

                    // Shared between onJobRun and onJobFinish. It ends up holding either the saved
                    // new values or the cached model after a failure.
                    AdvancedModel advancedModel;

                    @Override
                    public void onJobRun() {
                        advancedModel = new AdvancedModel();
                        if (blockCallerId) {
                            advancedModel.setBlockedCallerId();
                        } else {
                            advancedModel.setOutgoingCallerId(outgoingCallerId);
                        }

                        // With no current account nothing is sent, and the event still carries the
                        // new unsaved model with mResult not marked successful.
                        AccountModel currentAccount = getCurrentAccount();
                        if (currentAccount != null) {
                            String login = currentAccount.getLogin();
                            String extension = currentAccount.getExtension();

                            try {
                                WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
                                webAPIManager.updateOutgoingCallerId(outgoingCallerId, blockCallerId);
                                advancedModel.setAccountID(login);
                                advancedModel.setExtension(extension);
                                storeModelLocal(advancedModel);
                                mResult.setSuccess(true);
                            } catch (NetworkException e) {
                                ASLog.e("Can't save data to WebAPI.", e);
                                advancedModel = getAdvancedPreferencesLocal();
                            } catch (IOException e) {
                                ASLog.e("Can't save data to WebAPI.", e);
                                advancedModel = getAdvancedPreferencesLocal();
                                mResult.setIoError(true);
                            }
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        getEventBus().post(new AccPrefsAdvancedEvent(advancedModel, mResult));
                    }
                })
                .tags(OUTGOING_CALLER_ID_UPDATE_JOB_TAG)
                .build());
    }

    /**
     * Reads caller ID settings from the user record on the web API and caches them. With no
     * account it returns a LogoutError failure with null data. A missing user or user data returns
     * IncorrectDataError with the cached model. Network or IO errors return the handled error with
     * the cached model.
     */
    @Override
    public Result<AdvancedModel> getAdvancedPreferences() {
        String login;
        String extension;
        AccountModel currentAccount = getCurrentAccount();

        if (currentAccount == null) {
            return new Result.Failure<>(com.dortevik.android.asl.errorhandling.domain.Error.LogoutError.INSTANCE, null);
        } else {
            login = currentAccount.getLogin();
            extension = currentAccount.getExtension();

            try {
                WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
                KazooUserWebModel kazooUserWebModel = webAPIManager.getUser(currentAccount.getAccountId(), currentAccount.getOwnerId());

                if (kazooUserWebModel == null || kazooUserWebModel.getData() == null) {
                    return new Result.Failure<>(com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError.INSTANCE, getAdvancedPreferencesLocal());
                }

                KazooUserWebModel.CallerIdOptions callerIdOptions = kazooUserWebModel.getData().getCallerIdOptions();
                KazooUserWebModel.CallerId callerId;

                AdvancedModel advancedModel = new AdvancedModel();
                advancedModel.setAccountID(login);
                advancedModel.setExtension(extension);

                // A blocked caller ID takes precedence. The external number is read only when the
                // caller is not blocked, and it is left unset when the user has no external caller
                // ID.
                if (callerIdOptions != null && callerIdOptions.isBlocked()) {
                    advancedModel.setBlockedCallerId();
                } else {
                    callerId = kazooUserWebModel.getData().getCallerId();
                    if (callerId != null && callerId.getExternal() != null) {
                        advancedModel.setOutgoingCallerId(callerId.getExternal().getNumber());
                    }
                }

                // The local cache is refreshed on every successful read, so
                // getAdvancedPreferencesLocal reflects the last fetch.
                storeModelLocal(advancedModel);

                return new Result.Success<>(advancedModel);
            } catch (NetworkException | IOException e) {
                ASLog.e("Can't receive data from WebAPI. Using local cache.", e);
                return new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), getAdvancedPreferencesLocal());
            }
        }
    }

    /**
     * Same lookup as getBasicPreferencesLocal but for AdvancedModel. It is also the fallback used
     * by the caller ID methods above when the web call fails.
     */
    @Override
    public AdvancedModel getAdvancedPreferencesLocal() {
        if (getCurrentAccount() == null) {
            // not logged in yet
           return new AdvancedModel();
        }
        ModelStorageManager modelStorageManager = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        Map<String, String> conditions = getConditions();
        ArrayList<ModelInterface> results = modelStorageManager.getCollectionFiltered(new AdvancedModel(), conditions);
        if (results.size() > 0) {
            return (AdvancedModel) results.get(0);
        } else {
            return new AdvancedModel();
        }
    }

    /**
     * Runs getAdvancedPreferences on a worker and turns its Result into an AccPrefsAdvancedEvent.
     */
    @Override
    public void getCallerIdInfoAsync() {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {

                    Result<AdvancedModel> advancedModelResult;

                    @Override
                    public void onJobRun() {
                        advancedModelResult = getAdvancedPreferences();
                    }

                    @Override
                    public void onJobFinish() {
                        // On success mResult is marked successful and fresh data is posted. On
                        // failure mResult stays unset and the failure's cached data is posted,
                        // which is null for the LogoutError case.
                        if (advancedModelResult instanceof Result.Success) {
                            mResult.setSuccess(true);
                            getEventBus().post(new AccPrefsAdvancedEvent(((Result.Success<AdvancedModel>) advancedModelResult).getData(), mResult));
                        } else {
                            getEventBus().post(new AccPrefsAdvancedEvent(((Result.Failure<AdvancedModel>) advancedModelResult).getCachedData(), mResult));
                        }
                    }
                })
                .tags(ADVANCED_PREFERENCES_GET_JOB_TAG)
                .build());
    }

    /**
     * Builds an ExtensionPreferencesModel whose data already holds an empty ExtensionModel. The
     * voicemail update paths rely on this when they chain
     * getData().getExtension().setVoicemail(...) without null checks.
     */
    private ExtensionPreferencesModel createExtensionPreferencesModel() {
        ExtensionPreferencesModel extensionPreferencesModel = new ExtensionPreferencesModel();
        ExtensionModel extensionModel = new ExtensionModel();
        extensionPreferencesModel.getData().setExtension(extensionModel);
        return extensionPreferencesModel;
    }

    /**
     * Takes the account from AccountManager and passes it to the base class storage lookup. A null
     * account is passed through as is.
     */
    @Override
    public CellularConfig getCellularConfigLocal() {
        AccountManager accountManager = (AccountManager)ServiceManager.getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        return getCellularConfigFromStorage(currentAccount);
    }

    /**
     * Looks up devices of the account owner that match this phone's hardware ID and returns the
     * first one. Returns null when the response is null or holds no devices.
     */
    @Override
    public KazooDeviceModel getKazooDeviceByHwId(AccountModel currentAccount) throws IOException, NetworkException {
        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        String hardwareId = SystemUtils.getHardwareId(mContext);
        KazooAllDevicesModel allDevicesModel = webAPIManager.getKazooDeviceByHwId(currentAccount.getAccountId(), currentAccount.getOwnerId(), hardwareId);

        if (allDevicesModel != null) {
            List<KazooDeviceModel> mobileDeviceModels = allDevicesModel.getData();
            if (!CollectionUtils.isNullOrEmpty(mobileDeviceModels)) {
                return mobileDeviceModels.get(0);
            }
        }
        return null;
    }

    /**
     * Fallback lookup for a device created before hardware IDs were stored. It succeeds only when
     * the owner has exactly one mobile device and that device's full record has an empty hardware
     * ID. Two mobile devices, or one that already has a hardware ID, give null.
     */
    public KazooDeviceWithSip getDeviceFromOldWebApi(AccountModel currentAccount) throws IOException, NetworkException {

        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        KazooAllDevicesModel allDevicesModel = webAPIManager.getKazooAllDevicesForUser(currentAccount.getAccountId(), currentAccount.getOwnerId());
        // allDevicesModel is dereferenced without a check, so a null response from
        // getKazooAllDevicesForUser throws here.
        List<KazooDeviceModel> devicesModelList = allDevicesModel.getData();
        if (devicesModelList != null) {
            List<KazooDeviceModel> mobileDevices = findMobileDevices(devicesModelList);

            if (mobileDevices.size() == 1) {
                KazooDeviceModel mobileDeviceModel = mobileDevices.get(0);
                String deviceId = mobileDeviceModel.getId();
                KazooDeviceWithSip kazooDeviceWithSip = webAPIManager.getConcreteDeviceById(currentAccount.getAccountId(), deviceId);
                // A device that already carries a hardware ID is not returned.
                if (TextUtils.isEmpty(kazooDeviceWithSip.getData().getHwId())) {
                    return kazooDeviceWithSip;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the devices whose isMobilePhone is true, in their original order. A null list gives an
     * empty list rather than null.
     */
    List<KazooDeviceModel> findMobileDevices(List<KazooDeviceModel> kazooDeviceModels) {
        List<KazooDeviceModel> mobileDevices = new ArrayList<>();
        if (kazooDeviceModels != null) {
            for (KazooDeviceModel kazooDeviceModel : kazooDeviceModels) {
                if (kazooDeviceModel.isMobilePhone()) {
                    mobileDevices.add(kazooDeviceModel);
                }
            }
        }
        return mobileDevices;
    }

    @Override
    public KazooDeviceWithSip getKazooDeviceByDeviceId(String accountId, String deviceId) throws IOException, NetworkException {
        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        return webAPIManager.getConcreteDeviceById(accountId, deviceId);
    }

    /**
     * Fills the given device template with a new random SIP username of 31 characters and password
     * of 12, this phone's hardware ID and the account owner, then creates it through the web API.
     * The template passed in is modified in place. dryRun is forwarded unchanged.
     */
    public KazooDeviceWithSip createKazooDevice(AccountModel currentAccount, KazooDeviceWithSip kazooDeviceWithSip, Boolean dryRun) throws IOException, NetworkException {

        String sipUsername = generateStringFrom(SIP_USERNAME_PASSWORD_ALPHABET, 31);
        String sipPassword = generateStringFrom(SIP_USERNAME_PASSWORD_ALPHABET, 12);
        KazooDeviceSipData data = kazooDeviceWithSip.getData();
        KazooDeviceSipData.Sip sip = kazooDeviceWithSip.getData().getSip();
        sip.setUsername(sipUsername);
        sip.setPassword(sipPassword);
        data.setHwId(SystemUtils.getHardwareId(mContext));
        data.setOwnerId(currentAccount.getOwnerId());

        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        return webAPIManager.createMobileDevice(kazooDeviceWithSip, currentAccount.getAccountId(), dryRun);
    }

    @Override
    public KazooDeviceWithSip updateKazooDevice(KazooDeviceWithSip kazooDeviceWithSip, AccountModel accountModel, Boolean dryRun) throws IOException, NetworkException {
        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        return webAPIManager.updateKazooDevice(accountModel, kazooDeviceWithSip, dryRun);
    }

    /**
     * Fetches the call park prefix and writes it into the current account, which is then saved. A
     * null prefix, meaning no call park callflow, overwrites any earlier value.
     * getCurrentAccount() and its getCallPark() are used without null checks.
     */
    void updateCallParkPrefix(String accountId) throws IOException, NetworkException {
        Integer prefix = getCallParkPrefix(accountId);
        AccountModel currentAccount = getCurrentAccount();
        currentAccount.getCallPark().setPrefix(prefix);

        AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        accountManager.updateAccount(currentAccount);
    }

    @Override
    public Integer getCallParkPrefix(String accountId) throws IOException, NetworkException {
        Integer prefix = null;
        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        CallflowsParkModel callparkModel = webAPIManager.getCallParkPrefix(accountId);
        if (callparkModel != null && !callparkModel.getDataList().isEmpty()) {
            Data data = callparkModel.getDataList().get(0);
            prefix = data.getFeaturecode().getNumber();
        }
        return prefix;
    }

    /**
     * Builds a string of exactly length characters, each chosen independently from the alphabet. A
     * length of 0 returns an empty string. Each character carries log2(31), about 4.95, bits, so
     * 12 characters give about 59 bits.
     */
    private static String generateStringFrom(String usernamePasswordAlphabet, int length) {
        StringBuilder stringBuilder = new StringBuilder();

        int to = usernamePasswordAlphabet.length();

        int counter = length;

        // SIP credentials are secrets, so a cryptographically strong source is used
        SecureRandom random = new SecureRandom();

        while (counter != 0) {
            int i = random.nextInt(to);
            stringBuilder.append(usernamePasswordAlphabet.charAt(i));
            --counter;
        }

        return stringBuilder.toString();
    }

    /**
     * Refreshes account-level settings on a worker: the call park prefix first, then the account
     * and device settings through getKazooAccountSettingsFromWeb, then the phone numbers. If the
     * prefix call throws, the later steps are skipped.
     */
    @Override
    public void getKazooAccountSettingsAsync() {
        AccountPreferencesManager.this.performJob(WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    // cellCfg stays null when no account exists or a call fails. phoneNumbers
                    // starts as an empty list so onJobFinish can always loop over it.
                    CellularConfig cellCfg;
                    List<PhoneNumberModel> phoneNumbers = new ArrayList<>();
                    @Override
                    public void onJobRun() {
                        AccountManager accountManager = (AccountManager)ServiceManager.getInstance().getManager("account");
                        AccountModel currentAccount = getCurrentAccount();
                        if (currentAccount != null) {
                            try {
                                updateCallParkPrefix(currentAccount.getAccountId());

                                cellCfg = getKazooAccountSettingsFromWeb(currentAccount);
                                phoneNumbers = accountManager.getPhoneNumbers();
                                mResult.setSuccess(true);
                            } catch (NetworkException e) {
                                ASLog.e("Can't get data from WebAPI.", e);
                            } catch (IOException e) {
                                ASLog.e("Can't get data from WebAPI.", e);
                                mResult.setIoError(true);
                            }
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        // Only direct numbers are reported as account numbers; other
                        // PhoneNumberModel entries are dropped.
                        List<String> accountNumbers = new ArrayList<>();
                        for (PhoneNumberModel phoneNumber : phoneNumbers) {
                            if (phoneNumber.isDirectNumber()) {
                                accountNumbers.add(phoneNumber.getPhoneNumber());
                            }
                        }
                        getEventBus().post(new CallingModeReceivedEvent(cellCfg, accountNumbers, mResult));
                    }
                })
                .tags("get_account_settings_tag")
                .build());
    }

    /**
     * Syncs DND state, block and shared list permissions, messaging template flags, the MFA flag
     * and the cellular calling mode from the account and device records. Always returns the stored
     * CellularConfig object. updateCellularConfig changes that same instance, so the returned
     * value reflects any changes it made.
     */
    CellularConfig getKazooAccountSettingsFromWeb(AccountModel currentAccount)
        throws IOException, NetworkException {

        CellularConfig storedCellCfg = getCellularConfigFromStorage(currentAccount);

        if (currentAccount == null) {
            ASLog.e("getKazooAccountSettingsFromWeb: account is null");
            return storedCellCfg;
        }

        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");

        KazooDeviceWithSip kazooDeviceWithSip = null;
        KazooAccountModel kazooAccountModel = null;

        // A 404 means the server lacks these endpoints, and it is only logged. If the account
        // fetch 404s, the device fetch is skipped and both stay null, so the later blocks are
        // skipped. Other network and IO errors propagate.
        try {
            kazooAccountModel = webAPIManager.getKazooAccount(currentAccount.getAccountId());
            kazooDeviceWithSip = getKazooDeviceByDeviceId(currentAccount.getAccountId(), currentAccount.getDeviceId());
        } catch (Network404Exception e){
            ASLog.e("Cellular 2.0 API is not supported yet: " + e.getMessage());
        }

        if (Feature.PREFS_DND_BY_DEVICE.isEnabled() && kazooDeviceWithSip != null) {
            boolean dndMode = kazooDeviceWithSip.getData().getDndMode();
            // A device without DND time data is treated as a timeout of -1.
            long timeout = kazooDeviceWithSip.getData().getDndTime() != null ? kazooDeviceWithSip.getData().getDndTime().getTimeout() : -1;
            // Device-level DND mode on, with periods enabled, is migrated to the period model.
            // Otherwise the DND state is rebuilt from the timeout while keeping the current
            // period. Account and feature flags are written only when the state actually changed.
            DndState updatedDndState = (dndMode && Feature.DND_PERIOD.isEnabled()) ?
                    migrateToDndPeriod(currentAccount)
                    : DndStateHelper.setDndTime(timeout, currentAccount.getDndState().getPeriod());
            if (!currentAccount.getDndState().equals(updatedDndState)) {
                updateDndStateInAccountAndFeatureFlags(updatedDndState);
            }
        }

        if (kazooAccountModel != null) {
            updateBlockAndSharedListPrefsInConfig(kazooAccountModel);
            updateMessagingTemplatesFeatureFlags(kazooAccountModel, currentAccount.getAccountId());
            updateMfaFlag(kazooAccountModel);
        }

        // The cellular config needs both records: the bridge number comes from the account and the
        // call forward from the device.
        if (kazooAccountModel != null && kazooDeviceWithSip != null) {
            updateCellularConfig(currentAccount, kazooAccountModel, kazooDeviceWithSip, storedCellCfg);
        }

        return storedCellCfg;
    }

    /**
     * Derives block list and shared list permissions from the account data and applies them twice:
     * to the saved configuration, only when one exists, and always to the feature manager. The
     * feature flags are therefore updated even without a configuration.
     */
    private void updateBlockAndSharedListPrefsInConfig(KazooAccountModel kazooAccountModel) {
        IConfigurationManager configurationManager =
                (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configurationModel = configurationManager.getConfiguration();

        BlocklistsAvailability blocklistsAvailability = KazooAccountModelExtKt.getBlocklistsAvailability(kazooAccountModel.getData(), true);
        boolean updBlockListsEnabled = blocklistsAvailability.isBlockListsEnabled();
        boolean updCanEditBlockLists = blocklistsAvailability.isCanEditBlockLists();

        KazooAccountModel.OomaInfo oomaInfo = kazooAccountModel.getData() != null ? kazooAccountModel.getData().getOomaInfo() : null;
        // Missing data or info means shared lists cannot be edited.
        boolean updCanEditSharedLists = oomaInfo != null && oomaInfo.canEditSharedList();

        if (configurationModel != null) {
            configurationModel.setBlockListsEnabled(updBlockListsEnabled);
            configurationModel.setCanEditBlockLists(updCanEditBlockLists);
            configurationModel.setCanEditSharedLists(updCanEditSharedLists);
            configurationManager.updateConfiguration(configurationModel);
        }

        IFeatureManagerEmitter featureManager = (IFeatureManagerEmitter) ServiceManager.getInstance().getManagerV2("feature_manager");
        featureManager.enableBlockLists(updBlockListsEnabled);
        featureManager.enableBlockListEdit(updCanEditBlockLists);
        featureManager.enableSharedListEdit(updCanEditSharedLists);
    }

    /**
     * Sets the four messaging template flags. When the server reports templates disabled, the
     * feature is still turned on if templates already exist. Example: disabled on the server but
     * two templates cached locally gives all four flags true.
     */
    private void updateMessagingTemplatesFeatureFlags(KazooAccountModel kazooAccountModel, String userId) {
        if (kazooAccountModel.getData() == null) {
            return;
        }
        KazooAccountModel.Data data = kazooAccountModel.getData();
        boolean isEnabled = data.isMessagingTemplatesEnabled();
        boolean canCreate = data.canCreateMessagingTemplates();
        boolean canEdit = data.canEditMessagingTemplates();
        boolean canDelete = data.canDeleteMessagingTemplates();

        if (!isEnabled) {
            // Check if there are some Templates
            MessagingTemplateManager messagingTemplateManager = (MessagingTemplateManager) ServiceManager.getInstance().getManagerV2("messaging_template_manager");
            // Relies on getTemplates().getValue() being non-null. When nothing is cached, a
            // blocking refresh is tried first. A failed refresh leaves the configuration and flags
            // untouched, since the real state is unknown.
            boolean hasTemplates = messagingTemplateManager.getTemplates().getValue().hasTemplates();
            if (!hasTemplates) {
                Result<?> result = messagingTemplateManager.refreshTemplatesBlocking(userId);
                if (result instanceof Result.Success) {
                    hasTemplates = messagingTemplateManager.getTemplates().getValue().hasTemplates();
                } else {
                    return;
                }
            }
            isEnabled = hasTemplates;
            canCreate = isEnabled;
            canEdit = isEnabled;
            canDelete = isEnabled;
        }

        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configurationModel = configurationManager.getConfiguration();
        if (configurationModel != null) {
            configurationModel.setMessagingTemplatesEnabled(isEnabled);
            configurationModel.setMessagingTemplatesCanCreate(canCreate);
            configurationModel.setMessagingTemplatesCanEdit(canEdit);
            configurationModel.setMessagingTemplatesCanDelete(canDelete);
            configurationManager.updateConfiguration(configurationModel);
        }

        IFeatureManagerEmitter featureManager = (IFeatureManagerEmitter) ServiceManager.getInstance().getManagerV2("feature_manager");
        featureManager.enableMessagingTemplates(isEnabled, canCreate, canEdit, canDelete);
    }

    /**
     * Computes MFA availability from the account data and the configuration's messaging flag, and
     * saves it in the configuration. Returns IncorrectDataError with null when the account data or
     * the configuration is missing, and the computed flag otherwise.
     */
    private Result<Boolean> updateMfaFlag(KazooAccountModel kazooAccountModel) {
        Result.Failure<Boolean> result = new Result.Failure<>(com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError.INSTANCE, null);
        if (kazooAccountModel.getData() == null) {
            return result;
        }
        KazooAccountModel.Data data = kazooAccountModel.getData();

        IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        ConfigurationModel configurationModel = configurationManager.getConfiguration();
        if (configurationModel == null) {
            return result;
        }
        boolean isMfaEnabled = KazooAccountModelExtKt.getMfaAvailability(data, configurationModel.isMessagingEnabled(), true);
        configurationModel.setMfaEnabled(isMfaEnabled);
        configurationManager.updateConfiguration(configurationModel);
        return new Result.Success<>(isMfaEnabled);
    }

    /**
     * Updates cellCfg in place from server data: the bridge number, the keypress requirement and
     * the calling preference. Calling preference is CELLULAR only when the device call forward
     * exists and is enabled. The call forward is read only when the custom call forward feature
     * toggle is on.
     */
    private void updateCellularConfig(AccountModel currentAccount,
                                      KazooAccountModel kazooAccountModel,
                                      KazooDeviceWithSip kazooDeviceWithSip,
                                      CellularConfig cellCfg) throws NetworkException, IOException {
        boolean isCellularFeatureEnabled = AppConfigFeaturesExtKt.isEnabled(AppConfigFeature.CELLULAR);
        CellularConfig.CallingPreference callingPreferenceWeb;

        KazooAccountModel.Data data = kazooAccountModel.getData();
        String oomaCellularBridge = data != null ? kazooAccountModel.getData().getOomaCellularBridge() : null;
        ASLog.d("getCallingModeFromWeb: Bridge number " + oomaCellularBridge);
        if (oomaCellularBridge != null) {
            FormattedNumber formattedNumber = new FormattedNumber(oomaCellularBridge);
            // The bridge number is stored with its country prefix and a leading plus. With no
            // bridge number the stored value is kept.
            cellCfg.setBridgeNumber(formattedNumber.getCountryNumberWithPlus());
            ASLog.d("getCallingModeFromWeb: Bridge number formatted "
                    + formattedNumber.getCountryNumberWithPlus());
        } else {
            ASLog.w("getCallingModeFromWeb: Bridge number is null!");
        }

        KazooDeviceSipData.CallForward callForward = null;

        if (Feature.DEVICE_CUSTOM_CALL_FORWARD_FIELD.isEnabled()) {
            callForward = kazooDeviceWithSip.getData().getCallForward();
            cellCfg.setRequireKeypress(callForward != null &&
                    callForward.getRequireKeypress());
        }

        if (callForward != null && callForward.getEnabled()) {
            callingPreferenceWeb = CellularConfig.CallingPreference.CELLULAR;
        } else {
            callingPreferenceWeb = CellularConfig.CallingPreference.VOIP;
        }

        // When the app config disables cellular but the server says CELLULAR, the device is
        // written back instead of saving locally. applyInternalChecks then turns the config to
        // VOIP before it is sent. extractDataOrThrowException passes the failure on to the caller.
        if (!isCellularFeatureEnabled && callingPreferenceWeb == CellularConfig.CallingPreference.CELLULAR) {
            ResultExtKt.extractDataOrThrowException(updateCellularConfigInKazooDevice(
                    cellCfg, currentAccount));
        } else {
            cellCfg.setCallingPreference(callingPreferenceWeb);
            storeModelLocal(cellCfg);
        }
    }

    /**
     * Builds the list of extensions that are in a call. It gets the account's active channels, the
     * locally known extensions and a SIP username to extension mapping, and matches them in
     * onJobFinish. Each match is posted as a KazooExtensionInCallPresence entry.
     */
    @Override
    public void getKazooChannelsAsync() {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder().runnable(
            new JobRunnable() {

                KazooChannels channelsList;
                ArrayList<ExtensionsModel.Extension> extensionList;
                Map<String, String> sipToExtensionMapping;
                String country;
                PhoneNumberUtil phoneUtil;

                @Override
                public void onJobRun() {
                    AccountModel currentAccount = getCurrentAccount();
                    if (currentAccount == null) {
                        return;
                    }
                    try {
                        ServiceManager serviceManager = ServiceManager.getInstance();

                        ASLog.d(ACCOUNT_CHANNELS_JOB_TAG + ": Send an HTTP request");

                        WebAPIManager webAPIManager = (WebAPIManager)
                                serviceManager.getManager("web_api");

                        ExtensionManager extensionManager = (ExtensionManager)
                                serviceManager.getManager("extension_manager");

                        channelsList = webAPIManager.getKazooChannels(currentAccount.getAccountId());
                        extensionList = extensionManager.getExtensionsLocal(currentAccount);
                        sipToExtensionMapping = new ExtensionHelper()
                                .getUsernamesToExtensionNamesMapping(currentAccount);
                        AppConfigManager appConfigManager = (AppConfigManager) serviceManager.getManagerV2("app_config_manager");
                        ILocalizationManager localizationManager = (ILocalizationManager) serviceManager.getManager("localization");
                        AppConfig appConfig = appConfigManager.getAppConfig();
                        // The region for parsing phone numbers is the app config country. It falls
                        // back to the country of the current app locale when there is no app
                        // config.
                        country = appConfig != null ?
                                appConfig.getCountry().getCountryKey() : localizationManager.getCurrentAppLocale().getCountry();
                        phoneUtil = PhoneNumberUtil.getInstance();

                        ASLog.d(ACCOUNT_CHANNELS_JOB_TAG + ": Received an HTTP response");
                        mResult.setSuccess(true);
                    } catch (NetworkException | IOException e) {
                        ASLog.e("Network error occurred when fetch Account Channel list", e);
                        mResult.setErrorMessage(e.getLocalizedMessage());
                    }
                }

                @Override
                public void onJobFinish() {

                    // isSuccess is checked first, so channelsList and extensionList are only
                    // dereferenced after onJobRun set them. On failure, or with no channels or no
                    // extensions, no event is posted at all.
                    if (!(mResult.isSuccess() && !channelsList.getData().isEmpty() && !extensionList.isEmpty())) {
                        return;
                    }

                    // Reduces each presence ID to the part before '@'. For example "1001@host"
                    // becomes "1001", an ID without '@' is kept whole, and empty IDs are dropped.
                    List<String> presences = channelsList.getData().stream()
                        .map(it -> {
                            String presenceID = it.getPresenceId();
                            if (TextUtils.isEmpty(presenceID)) {
                                return "";
                            }
                            int atSymbolIndex = presenceID.indexOf("@");
                            if (atSymbolIndex == SUBSTRING_NOT_FOUND) {
                                return presenceID;
                            }
                            return presenceID.substring(0, atSymbolIndex);
                        })
                        .filter(it -> !it.isEmpty())
                        .collect(Collectors.toList());

                    List<KazooExtensionInCallPresence> listOfInCallExtensions = new ArrayList<>();

                    for (int i = 0; i < extensionList.size(); i++) {
                        ExtensionsModel.Extension extension = extensionList.get(i);
                        for (int j = 0; j < presences.size(); j++) {

                            String extensionName = presences.get(j);

                            // A presence that is a SIP username is replaced by its extension name
                            // before comparing. Otherwise the presence string is compared as is,
                            // by exact match or by ContactUtils.compareNumbers.
                            String sipResolved = sipToExtensionMapping.get(extensionName);
                            if (!TextUtils.isEmpty(sipResolved)) {
                                extensionName = sipResolved;
                            }

                            if (extensionName.equals(extension.getNumber()) ||
                                    ContactUtils.compareNumbers(extensionName, extension.getNumber())) {
                                // One entry is added for the extension number and one for each of
                                // its phone numbers. If several channels match the same extension,
                                // its entries are added again for each match.
                                listOfInCallExtensions.add(
                                    new KazooExtensionInCallPresence(InCallPresence.InCall,
                                        extension.getNumber(), extension.getName()));

                                for (int k = 0; k < extension.getPhoneNumbers().size(); k++) {

                                    try {
                                        // Phone numbers are turned into E.164 using the country
                                        // region, so "+" plus country code plus number. A number
                                        // that cannot be parsed is logged and skipped without
                                        // dropping the extension's other entries.
                                        String formattedNumber = phoneUtil.format(
                                            phoneUtil.parse(extension.getPhoneNumbers().get(k), country),
                                            PhoneNumberUtil.PhoneNumberFormat.E164);

                                        listOfInCallExtensions.add(
                                            new KazooExtensionInCallPresence(InCallPresence.InCall,
                                                formattedNumber, extension.getName()));
                                    } catch (NumberParseException e) {
                                        ASLog.d("Formatted number - " + extension.getPhoneNumbers().get(k) + " ,exception: " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }

                    getEventBus().post(new KazooAccountChannelsReceivedEvent(listOfInCallExtensions, mResult));
                }
            }).tags(ACCOUNT_CHANNELS_JOB_TAG).build());
    }

    /**
     * Marks onboarding as passed on the current account. The account is both set as current and
     * saved through updateAccount, so the in-memory and stored copies agree. Does nothing when
     * nobody is logged in.
     */
    private void setCurrentAccountOnboardingPassed() {
        AccountManager accountManager =
                (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        if (currentAccount != null) {
            currentAccount.setOnboardingPassed(true);
            accountManager.setCurrentAccount(currentAccount);
            accountManager.updateAccount(currentAccount);
        }
    }

    @Override
    public void setCurrentAccountOnboardingPassedAsync() {

        // Uses the plain WorkerJob builder instead of webApiBuilder, since this job makes no web
        // calls. Nothing is reported when it ends.
        performJob(new WorkerJob.Builder()
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        setCurrentAccountOnboardingPassed();
                    }

                    @Override
                    public void onJobFinish() {

                    }
                })
                .build());
    }

    /**
     * Pushes a cellular config to this device's record. applyInternalChecks runs first and may
     * change config. The device is then read, its call forward and custom SIP header cellular mode
     * are set from the calling preference, the record is sent back and config is cached. Both
     * device feature toggles must be on; otherwise UnavailableFeatureError is returned with
     * config.
     */
    public Result<CellularConfig> updateCellularConfigInKazooDevice(
            CellularConfig config, AccountModel accountModel) {

        applyInternalChecks(config);
        KazooDeviceWithSip kazooDeviceWithSip;
        if (Feature.DEVICE_CUSTOM_CALL_FORWARD_FIELD.isEnabled() &&
                Feature.DEVICE_CUSTOM_OOMA_HEADERS.isEnabled()) {
            try {
                kazooDeviceWithSip =
                        getKazooDeviceByDeviceId(accountModel.getAccountId(),
                                accountModel.getDeviceId());

                boolean isCellular = (config.getCallingPreference() == CellularConfig.CallingPreference.CELLULAR);
                KazooDeviceSipData.CallForward callForward =
                        kazooDeviceWithSip != null ?
                                kazooDeviceWithSip.getData().getCallForward() : null;
                if (callForward != null) {
                    // VOIP clears the forward number and disables forwarding. CELLULAR forwards to
                    // the configured cellular number while keeping the caller ID and ignoring
                    // early media.
                    String number = isCellular ?
                            config.getCellularNumber() : "";
                    callForward.setNumber(number);
                    callForward.setEnabled(isCellular);
                    callForward.setIgnoreEarlyMedia(true);
                    callForward.setKeepCallerId(true);
                    callForward.setRequireKeypress(config.getRequireKeypress());
                    callForward.setSubstitute(true);
                }
                KazooDeviceSipData.Sip sip = kazooDeviceWithSip != null ?
                        kazooDeviceWithSip.getData().getSip() : null;
                KazooDeviceSipData.CustomSipHeaders customSipHeaders =
                        sip != null ? sip.getCustomSipHeaders() : null;

                if (customSipHeaders != null) {
                    // The header value is the text "true" or "false", set on both incoming and
                    // outgoing headers.
                    customSipHeaders.getIn().setXOomaCellularMode(String.valueOf(isCellular));
                    customSipHeaders.getOut().setXOomaCellularMode(String.valueOf(isCellular));
                }

                // config is cached only after the device update returns normally. On failure the
                // Failure carries the checked config, not the stored one.
                updateKazooDevice(kazooDeviceWithSip, accountModel, true);
                storeModelLocal(config);
                return new Result.Success<>(config);
            } catch (IOException | NetworkException e) {
                return new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), config);
            }
        } else {
            ASLog.e("updateCellularConfigInKazooDevice: Unable to change cellular config, UnavailableFeatureError");
            return new Result.Failure<>(com.dortevik.android.asl.errorhandling.domain.Error.UnavailableFeatureError.INSTANCE, config);
        }
    }

    /**
     * Normalizes config in place before it is sent. CELLULAR is downgraded to VOIP when the app
     * config disables cellular, and VOIP always requires a keypress. Example: CELLULAR with
     * cellular disabled ends as VOIP with requireKeypress true.
     */
    private void applyInternalChecks(CellularConfig config) {

        if (!AppConfigFeaturesExtKt.isEnabled(AppConfigFeature.CELLULAR) &&
                config.getCallingPreference() == CellularConfig.CallingPreference.CELLULAR) {
            config.setCallingPreference(CellularConfig.CallingPreference.VOIP);
        }

        if (config.getCallingPreference() == CellularConfig.CallingPreference.VOIP) {
            config.setRequireKeypress(true);
        }
    }

    /**
     * Applies a cellular config on a worker and posts CellularConfigUpdatedEvent with the config
     * that is now in effect.
     */
    @Override
    public void updateCellularConfigAsync(CellularConfig cellCfg) {
        performJob(WorkerJob.Builder.webApiBuilder().runnable(new JobRunnable() {

            private CellularConfig finalCellCfg;

            {
                // Starts as the requested config. onJobRun replaces it with the applied config, or
                // with the stored one when there is no account or the update fails.
                finalCellCfg = cellCfg;
            }

            @Override
            public void onJobRun() {
                try {
                    AccountModel currentAccount = getCurrentAccount();
                    if (currentAccount == null) {
                        finalCellCfg = getCellularConfigLocal();
                    } else {
                        // A Failure from the device update comes back here as a thrown exception,
                        // so onboarding is marked passed and mResult is set only after a
                        // successful push.
                        finalCellCfg = ResultExtKt.extractDataOrThrowException(updateCellularConfigInKazooDevice(
                                cellCfg, currentAccount));
                        setCurrentAccountOnboardingPassed();
                        mResult.setSuccess(true);
                    }
                } catch (NetworkException | IOException e) {
                    ASLog.d("Unable to update cellular configuration: " + e.getMessage());
                    finalCellCfg = getCellularConfigLocal();
                    // The IO flag is set only for IOException. A NetworkException leaves mResult
                    // with neither success nor IO error.
                    mResult.setIoError(e instanceof IOException);
                }
            }

            @Override
            public void onJobFinish() {
                getEventBus().post(new CellularConfigUpdatedEvent(finalCellCfg, mResult));
            }
        }).tags("cell_cfg_update_tag").build());
    }

    /**
     * Stores the current time in milliseconds as the last roaming check.
     */
    @Override
    public void updateRoamingCheckTimestamp() {
        updateRoamingCheckTs(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void resetRoamingCheckTimestamp() {
        // Storing 0 makes needNotifyAboutRoaming return true on its next call.
        updateRoamingCheckTs(0);
    }

    /**
     * Returns true when no check was recorded (0), or when at least seven whole days have passed
     * since the last one. The && binds tighter than ||. Example: a check 8 days ago gives true,
     * and one 6 days 23 hours ago gives 6 days after truncation, so false. A timestamp in the
     * future gives false, as does having no account.
     */
    @Override
    public boolean needNotifyAboutRoaming() {
        AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        if (currentAccount != null) {
            long roamingCheckTs = currentAccount.getRoamingCheckTs();
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            if ((roamingCheckTs == 0)||
                    (currentTimeMillis > roamingCheckTs) &&
                            (TimeUnit.MILLISECONDS.toDays((currentTimeMillis - roamingCheckTs))
                                    >= ROAMING_CHECK_EXPIRATION_IN_DAYS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the timestamp to the current account and saves it. Does nothing when nobody is logged
     * in.
     */
    private void updateRoamingCheckTs(long timestamp) {
        AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel currentAccount = accountManager.getCurrentAccount();
        if (currentAccount != null) {
            currentAccount.setRoamingCheckTs(timestamp);
            accountManager.updateAccount(currentAccount);
        }
    }

    /**
     * Saves the DND state on the current account from AccountManager, which may be a different
     * object from an account passed to a caller.
     */
    private void updateDndStateInAccount(DndState state) {
        AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel account = accountManager.getCurrentAccount();
        if (account != null) {
            account.setDndState(state);
            accountManager.updateAccount(account);
        }
    }

    /**
     * Toggles DND on a worker. The device record is used when DND by device is on, and the user
     * record otherwise. On success the new state is saved to the account and feature flags. On
     * failure the account's existing state is pushed to the feature flags again, so they return to
     * the stored value. No event is posted.
     */
    @Override
    public void updateDndMode(boolean isEnabled, AccountModel account) {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                                          .runnable(new JobRunnable() {

                                              @Override
                                              public void onJobRun() {
                                                  try {
                                                      if (Feature.PREFS_DND_BY_DEVICE.isEnabled()) {
                                                          updateDndModeInDevice(isEnabled, account);
                                                      } else {
                                                          updateDndModeInUser(isEnabled, account);
                                                      }
                                                      DndState updatedDndState = DndStateHelper.setEnabled(isEnabled);
                                                      updateDndStateInAccountAndFeatureFlags(updatedDndState);
                                                  } catch (NetworkException | IOException e) {
                                                      ASLog.e("Network error occurred when update DND mode state", e);
                                                      updateDndStateInFeatureFlags(account.getDndState());
                                                  }
                                              }

                                              @Override
                                              public void onJobFinish() {
                                              }
                                          }).tags(DO_NOT_DISTURB_UPDATE_JOB_TAG).build());
    }

    /**
     * User-level DND toggle through the web API.
     */
    private void updateDndModeInUser(boolean isEnabled, AccountModel account) throws NetworkException, IOException {
        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        webAPIManager.updateDndEnabled(isEnabled, account);
    }

    /**
     * Device-level DND toggle. The device is found by hardware ID, then its full record is fetched
     * by ID so the whole record is sent back with only dndMode changed. Does nothing when no
     * device matches this phone.
     */
    private void updateDndModeInDevice(boolean isEnabled, AccountModel account) throws NetworkException, IOException {
        KazooDeviceModel kazooDeviceModel = getKazooDeviceByHwId(account);
        if (kazooDeviceModel != null) {
            KazooDeviceWithSip kazooDeviceWithSip = getKazooDeviceByDeviceId(account.getAccountId(), kazooDeviceModel.getId());
            kazooDeviceWithSip.getData().setDndMode(isEnabled);
            updateKazooDevice(kazooDeviceWithSip, account, true);
        }
    }

    @Override
    public DndState migrateToDndPeriod(AccountModel currentAccount) {
        DndState updatedDndState = DndStateHelper.setEnabled(true);
        try {
            DndModeWebModel dndModeWebModel = new DndModeWebModel(false);
            DndTimeWebModel dndTimeWebModel = new DndTimeWebModel(0L);
            KazooDeviceDndPatchModel patchModel = new KazooDeviceDndPatchModel(
                    new KazooDeviceDndPatchModel.Data(dndModeWebModel, dndTimeWebModel));
            KazooDeviceWithSip kazooDeviceDndPatchModel =
                    ((WebAPIManager) ServiceManager.getInstance()
                            .getManager("web_api"))
                            .patchKazooDeviceDnd(currentAccount, patchModel);
            if (kazooDeviceDndPatchModel != null &&
                    kazooDeviceDndPatchModel.getData().getDndTime() != null) {
                long timeout = kazooDeviceDndPatchModel.getData().getDndTime().getTimeout();
                updatedDndState = DndStateHelper.setDndTime(timeout, currentAccount.getDndState().getPeriod());
            }
        } catch (Exception e) {
            ASLog.e("Network error occurred when update DND mode state", e);
        }
        return updatedDndState;
    }

    /**
     * Reads the account's external caller ID. A missing caller ID is still a success, with null
     * name and number. Any exception becomes a handled Failure with null data.
     */
    @Override
    public Result<CallerIdDomainModel> getAccountCallerId(AccountModel currentAccount) {
        Result<CallerIdDomainModel> result = new Result.Failure<>(com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError.INSTANCE, null);
        try {
            KazooAccountModel.External external = getExternalCallerId(currentAccount);
            if (external == null) {
                result =  new Result.Success<>(new CallerIdDomainModel(null, null));
            } else {
                result =  new Result.Success<>(new CallerIdDomainModel(external.getName(), external.getNumber()));
            }
        } catch (Exception e) {
            result =  new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), null);
        }
        return result;
    }

    /**
     * Returns the external caller ID number as the company number. Unlike getAccountCallerId, a
     * missing external caller ID or number stays an IncorrectDataError failure.
     */
    @Override
    public Result<String> getCompanyNumber(AccountModel currentAccount) {
        Result<String> result = new Result.Failure<>(com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError.INSTANCE, null);
        try {
            KazooAccountModel.External external = getExternalCallerId(currentAccount);
            if (external != null && external.getNumber() != null) {
                result =  new Result.Success<>(external.getNumber());
            }
        } catch (Exception e) {
            result =  new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), null);
        }
        return result;
    }

    /**
     * Walks account, data, caller ID and external, returning null at the first missing level.
     * Network and IO errors propagate to the two callers above, which turn them into failures.
     */
    private KazooAccountModel.External getExternalCallerId(AccountModel currentAccount)
            throws IOException, NetworkException {
        WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        KazooAccountModel kazooAccountModel = webAPIManager.getKazooAccount(currentAccount.getAccountId());
        if (kazooAccountModel != null) {
            KazooAccountModel.Data data = kazooAccountModel.getData();

            if (data != null) {
                KazooAccountModel.CallerId callerId = data.getCallerId();
                if (callerId != null) {
                    return callerId.getExternal();
                }
            }
        }

        return null;
    }

    /**
     * Fetches the account and, when it has data, applies updateMfaFlag, which also saves the flag
     * in the configuration. A null account or data gives IncorrectDataError.
     */
    @Override
    public Result<Boolean> getMfaFlag(AccountModel currentAccount) {
        Result<Boolean> result = new Result.Failure<>(com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError.INSTANCE, null);
        try {
            WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
            KazooAccountModel kazooAccountModel = webAPIManager.getKazooAccount(currentAccount.getAccountId());
            if (kazooAccountModel != null && kazooAccountModel.getData() != null) {
                result = updateMfaFlag(kazooAccountModel);
            }
        } catch (Exception e) {
            result =  new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), null);
        }
        return result;
    }

    /**
     * Sets a timed DND on the device. customTimeout, in seconds, overrides the period's duration,
     * and the enabled flag is false only for OFF. The server's returned timeout is turned into an
     * absolute end time in epoch milliseconds. Example: 3600 gives now plus 3,600,000 ms. A
     * timeout of zero or less is stored as is.
     */
    @Override
    public Result<DndState> updateKazooDeviceDnd(Long customTimeout, DndPeriod period, AccountModel account) {
        Result<DndState> result;
        try {
            long dndTime = (customTimeout == null) ? getDndTime(period) : customTimeout;
            WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
            DndTimeoutWebModel dndTimeoutWebModel = new DndTimeoutWebModel(new DndTimeoutWebModel.Data(dndTime, period != DndPeriod.OFF));
            // The state is built from the timeout the server returns, not from the requested
            // dndTime.
            long timeout = webAPIManager.updateKazooDeviceDnd(account, dndTimeoutWebModel).getData().getTimeout();
            long endTime = timeout > 0 ? LocalDateTime.now().plusSeconds(timeout).toInstant(OffsetDateTime.now().getOffset()).toEpochMilli() : timeout;
            DndState updatedDndState = new DndState(endTime, period);
            updateDndStateInAccountAndFeatureFlags(updatedDndState);
            result = new Result.Success<>(updatedDndState);
        } catch (Exception e) {
            result =  new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), null);
        }
        return result;
    }

    /**
     * Reads the device DND timeout and rebuilds the state through setDndInterval, keeping the
     * account's current period. Account and feature flags are written only when the state changed.
     * Any exception becomes a handled Failure.
     */
    @Override
    public Result<DndState> getKazooDeviceDnd(AccountModel account) {
        Result<DndState> result;
        try {
            DndTimeoutWebModel dndTimeoutWebModel = ((WebAPIManager) ServiceManager.getInstance().getManager("web_api")).getKazooDeviceDnd(account);
            long timeout = dndTimeoutWebModel.getData().getTimeout();
            DndState updatedDndState = DndStateHelper.setDndInterval(timeout, account.getDndState().getPeriod());
            if (!account.getDndState().equals(updatedDndState)) {
                updateDndStateInAccountAndFeatureFlags(updatedDndState);
            }
            result = new Result.Success<>(updatedDndState);
        } catch (Exception e) {
            result =  new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), null);
        }
        return result;
    }

    /**
     * Converts a DND period to a timeout in seconds: -1 for OFF, 3600 or 14400 for the fixed
     * periods, and 0 for any other period.
     */
    private long getDndTime(DndPeriod dndPeriod) {
        switch (dndPeriod) {
            case OFF:
                return -1;
            case ONE_HOUR:
                return ONE_HOUR;
            case FOUR_HOURS:
                return FOUR_HOURS;
            case NEXT_MORNING:
                // NEXT_MORNING always counts to 09:00 on the following calendar day, even when run
                // before 09:00. Example: at 22:30 the result is about 37,800 seconds (10.5 hours),
                // and at 07:00 it is about 93,600 seconds (26 hours).
                LocalDateTime currentTime = LocalDateTime.now();
                LocalDateTime morningTime = LocalDateTime.now().withHour(MORNING_TIME).withMinute(0).plusDays(1);
                return Duration.between(currentTime, morningTime).getSeconds();
            default:
                return 0L;
        }
    }

    /**
     * Saves the DND state to the account first and then to the feature flags.
     */
    private void updateDndStateInAccountAndFeatureFlags(DndState state) {
        updateDndStateInAccount(state);
        updateDndStateInFeatureFlags(state);
    }

    /**
     * Passes the state to the user choice feature manager, which the DND failure path also uses to
     * restore the previous state.
     */
    private void updateDndStateInFeatureFlags(DndState state) {
        UserChoiceFeatureManager userChoiceFeatureManager =
                (UserChoiceFeatureManager) ServiceManager.getInstance()
                        .getManagerV2("user_choice_feature_manager");
        userChoiceFeatureManager.setDnd(state);
    }
}
