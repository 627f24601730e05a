/*
 * Supplies the shared parts of account preference handling; subclasses provide the web calls. The
 * async methods put work on the job queue through AbsManager and report their outcome by posting
 * an event from onJobFinish. The local getters read the first stored model that matches account
 * filter maps built here. If nothing matches, they return a new empty model instead of null. The
 * pickup-time check raises a low voicemail pickup time to the default. Only once the time already
 * meets the default does it set a flag on the account, so later checks are skipped.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel;
import com.dortevik.android.asl.appconfig.domain.AppConfigFeaturesExtKt;
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature;
import com.dortevik.android.asl.events.AccPrefsVoicemailEvent;
import com.dortevik.android.asl.events.VerificationCodeSentEvent;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.accountprefs.VerificationType;
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel;
import com.dortevik.android.asl.models.webapi.CellularVerificationCodeModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.jcc.types.CLTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Base account preferences manager.
 * Subclasses are responsible for {@link IAccountPreferencesManager}'s methods implementation.
 */
public abstract class AbsAccountPreferencesManager extends AbsManager implements IAccountPreferencesManager {

    /**
     * Passed to performJobWithReplacement, so starting a new voicemail update cancels any queued
     * or running job with this tag.
     */
    private static final String VOICEMAILS_UPDATE_JOB_TAG = "voicemails_update_tag";
    private static final String PICKUP_TIME_CHECK_JOB_TAG = "pickup_time_check_tag";
    private static final String UPDATE_FORWARD_TO_MY_EMAIL_JOB_TAG = "pickup_time_check_tag";
    protected static final String CELLULAR_CONFIG_UPDATE_JOB_TAG = "cell_cfg_update_tag";
    protected static final String GET_ACCOUNT_SETTINGS_JOB_TAG = "get_account_settings_tag";

    /**
     * The lowest pickup time the check accepts; smaller values are raised to this.
     */
    private static final int DEFAULT_PICKUP_TIME = 24;

    public AbsAccountPreferencesManager(Context context) {
        super(context);
    }

    /**
     * Sends the model to the web API and returns what was saved. A null return means the update
     * failed, and the async wrapper logs it.
     */
    abstract VoicemailAccountPreferencesModel
        updateVoicemailPreferences(VoicemailAccountPreferencesModel model,
                                   boolean isFromSettings) throws IOException, NetworkException;

    /**
     * Runs the update on the job queue and then posts an AccPrefsVoicemailEvent. The event carries
     * either the saved model or, if the save failed, the locally stored one.
     */
    @Override
    public void updateVoicemailPreferencesAsync(final VoicemailAccountPreferencesModel model,
                                                final boolean isFromSettings) {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                .tags(VOICEMAILS_UPDATE_JOB_TAG)
                .runnable(new JobRunnable() {
                    // Keeps the result between onJobRun and onJobFinish. The local variable
                    // declared in the try block hides it, which is why the assignment below uses
                    // this.
                    VoicemailAccountPreferencesModel voicemailModel;
                    @Override
                    public void onJobRun() {
                        try {
                            VoicemailAccountPreferencesModel voicemailModel = updateVoicemailPreferences(model, isFromSettings);
                            if (voicemailModel == null) {
                                ASLog.e("Can't update voicemail preferences.");
                            } else {
                                this.voicemailModel = voicemailModel;
                                mResult.setSuccess(true);
                                ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance()
                                        .getManager("logger");
                                loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_PREFERENCES,
                                        CLTypes.GaAction.GA_PREFERENCES_VOICEMAIL_PREFERENCES_SAVED);
                            }
                        } catch (NetworkException e) {
                            ASLog.e("Can't save data to WebAPI.", e);
                        } catch (IOException e) {
                            ASLog.e("Can't save data to WebAPI.", e);
                            mResult.setIoError(true);
                        }
                        AccountManager accountManager = (AccountManager) ServiceManager.getInstance()
                                .getManager("account");
                        // Falls back to stored preferences only while an account is logged in.
                        // getVoicemailPreferencesLocal reads the current account's login and needs
                        // that account to exist.
                        if (voicemailModel == null && accountManager.getCurrentAccount() != null) {
                            voicemailModel = getVoicemailPreferencesLocal();
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        getEventBus().post(new AccPrefsVoicemailEvent(voicemailModel, mResult));
                    }
                })
                .build()
        );
    }

    @Override
    public VoicemailAccountPreferencesModel getVoicemailPreferencesLocal() {
        ModelStorageManager storageManager = (ModelStorageManager)
                ServiceManager.getInstance().getManager("model_storage");

        Map<String, String> conditions = getConditions(getCurrentAccountNumber());

        ArrayList<ModelInterface> prefs = storageManager.getCollectionFiltered(
                new VoicemailAccountPreferencesModel(), conditions);

        if (prefs.size() > 0) {
            return (VoicemailAccountPreferencesModel) prefs.get(0);
        } else {
            return new VoicemailAccountPreferencesModel();
        }
    }

    @Override
    public void validateAndSetupDefaultPickupSetting() {
        if (!AppConfigFeaturesExtKt.isEnabled(AppConfigFeature.VOICEMAIL_PREFERENCES)) {
            return;
        }
        final ServiceManager serviceManager = ServiceManager.getInstance();

        ILoginManager loginManager = (ILoginManager) serviceManager
                .getManager("login");

        if (!loginManager.isUserSessionActive()) {
            return;
        }

        AccountManager accountManager = (AccountManager) serviceManager
                .getManager("account");

        final AccountModel accountModel = accountManager.getCurrentAccount();

        if (accountModel != null) {
            if (!accountModel.isPickUpTimeDefined()) {
                performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                        .tags(PICKUP_TIME_CHECK_JOB_TAG)
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                try {
                                    VoicemailAccountPreferencesModel preferencesModel = getVoicemailPreferencesFromWeb(accountModel.getLogin(),
                                            accountModel.getExtension(),
                                            accountModel.getAccountId());

                                    if (preferencesModel != null) {
                                        // Example: a fetched pickup time of 12 is raised to 24 and
                                        // saved back to the web, but the flag stays unset, so the
                                        // next check fetches again. A value of 24 or more only
                                        // sets the flag.
                                        if (preferencesModel.getPickupTime() < DEFAULT_PICKUP_TIME) {
                                            preferencesModel.setPickupTime(DEFAULT_PICKUP_TIME);
                                            updateVoicemailPreferences(preferencesModel, true);
                                        } else {
                                            markPickUpTimeAsDefined(); //marking that it's been checked - time is defined
                                        }
                                    }
                                } catch (IOException | NetworkException e) {
                                    ASLog.e("An error occurred during checking pick up time settings.", e);
                                }
                            }

                            @Override
                            public void onJobFinish() {
                            }
                        })
                        .build()
                );
            }
        }
    }

    @Override
    public CallForwardingPreferencesModel getCallForwardingPreferencesLocal(String forwardId) {
        ModelStorageManager storageManager = (ModelStorageManager)
                ServiceManager.getInstance().getManager("model_storage");

        Map<String, String> conditions = getCallForwardConditions(forwardId);

        ArrayList<ModelInterface> prefs = storageManager.getCollectionFiltered(
                new CallForwardingPreferencesModel(), conditions);

        if (prefs.size() > 0) {
            return (CallForwardingPreferencesModel) prefs.get(0);
        } else {
            return new CallForwardingPreferencesModel();
        }
    }

    /**
     * Saves the model through the shared storage manager; subclasses call this after a web update.
     */
    protected void storeModelLocal(ModelInterface model) {
        ModelStorageManager storageManager = (ModelStorageManager)
                ServiceManager.getInstance().getManager("model_storage");

        storageManager.storeData(model);
    }

    /**
     * Needs a current account, because getLogin is called on the result without a null check.
     */
    protected String getCurrentAccountNumber() {
        return getCurrentAccount().getLogin();
    }

    protected AccountModel getCurrentAccount() {
        final ServiceManager serviceManager = ServiceManager.getInstance();

        AccountManager accountManager = (AccountManager) serviceManager
                .getManager("account");

        return accountManager.getCurrentAccount();
    }

    /**
     * Returns a new mutable map, so callers can add more filter keys to it.
     */
    protected Map<String, String> getConditions(String accountNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("account_number", accountNumber);
        return map;
    }

    /**
     * Example: for id "5" this gives account_number set to the current login and
     * callforwarding_number set to "5".
     */
    protected Map<String, String> getCallForwardConditions(String id) {
        Map<String, String> map = getConditions(getCurrentAccountNumber());
        map.put("callforwarding_number", id);
        return map;
    }

    /**
     * Writes the account only when the flag changes from false to true, which avoids a redundant
     * updateAccount.
     */
    void markPickUpTimeAsDefined() {
        AccountManager accManager = (AccountManager) ServiceManager.getInstance()
                .getManager("account");

        AccountModel accountModel = accManager.getCurrentAccount();

        if (accountModel != null && !accountModel.isPickUpTimeDefined()) {
            accountModel.setPickUpTimeDefined(true);
            accManager.updateAccount(accountModel);
        }
    }

    @Override
    public void getCellularVerificationCode(final String cellularNumber,
                                            final VerificationType type) {
        performJob(WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    CellularVerificationCodeModel mCellularVerificationCodeModel;

                    @Override
                    public void onJobRun() {
                        final ServiceManager serviceManager = ServiceManager.getInstance();

                        WebAPIManager webManager = (WebAPIManager) serviceManager
                                .getManager("web_api");

                        try {
                            mCellularVerificationCodeModel = webManager.getCellularVerificationCode(
                                    cellularNumber, type);

                            mResult.setSuccess(true);
                        } catch (NetworkException e) {
                            ASLog.e("Network error occurred during token update procedure.", e);
                        } catch (IOException e) {
                            mResult.setIoError(true);
                            ASLog.e("Connection error occurred during token update procedure.", e);
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        // The event carries the returned data, or null when the request threw or
                        // returned nothing.
                        final String verificationCode = (mCellularVerificationCodeModel != null ?
                                mCellularVerificationCodeModel.getData() : null);

                        final EventBus eventBus = getEventBus();

                        eventBus.post(new VerificationCodeSentEvent(mResult, verificationCode));
                    }
                })
                .build()
        );
    }

    /**
     * A null account gives an empty config. The stored lookup filters by the current account
     * through getConditions(); the passed account only supplies the login and extension for a
     * fresh config when nothing is stored.
     */
    protected CellularConfig getCellularConfigFromStorage(AccountModel account) {
        if (account == null) {
            return new CellularConfig();
        }
        final ModelStorageManager modelStorageManager = (ModelStorageManager) ServiceManager
                .getInstance().getManager("model_storage");

        final Map<String, String> conditions =  getConditions();
        final ArrayList<ModelInterface> filteredConfigs = modelStorageManager
                .getCollectionFiltered(new CellularConfig(), conditions);

        final CellularConfig config;
        if (!filteredConfigs.isEmpty()) {
            config = (CellularConfig) filteredConfigs.get(0);
        } else {
            config = new CellularConfig();
            config.setAccountLogin(account.getLogin());
            config.setExtension(account.getExtension());
        }
        return config;
    }

    /**
     * Builds the filter on account_number and account_extension for the current account. With no
     * account it returns an empty map.
     */
    protected Map<String, String> getConditions() {
        final AccountModel account = ((AccountManager) ServiceManager.getInstance()
                .getManager("account")).getCurrentAccount();

        final Map<String, String> conditions = (account != null ?
                getConditions(account.getLogin()) : new HashMap<String, String>());

        if (account != null) {
            conditions.put("account_extension", account.getExtension());
        }
        return conditions;
    }

    @Override
    public CellularConfig.CallingPreference getCallingModeLocal() {
        return getCellularConfigLocal().getCallingPreference();
    }
}
