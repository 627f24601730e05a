/*
 * Runs account-level operations against the web API and local model storage: accepting calling
 * terms, updating the password and token, loading the company extension directory, direct numbers
 * and DIDs, security preferences, and turning on messaging. Most operations wrap their work in a
 * WorkerJob. Its onJobRun makes the blocking network or storage calls, and its onJobFinish posts
 * an EventBus event carrying the job result. Network results are written to model storage so that,
 * when a request fails, the stored copy is returned instead. Collaborating managers are looked up
 * by string key from the ServiceManager singleton on each call, and the current account comes from
 * the base class.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.Feature;
import com.dortevik.android.asl.events.AccPwdUpdEvent;
import com.dortevik.android.asl.events.AccTermsUpdEvent;
import com.dortevik.android.asl.events.CompanyGetListEvent;
import com.dortevik.android.asl.events.CompanyGetListLocalEvent;
import com.dortevik.android.asl.events.ContactUpdEvent;
import com.dortevik.android.asl.events.GetDirectNumbersEvent;
import com.dortevik.android.asl.events.MsgEnabledEvent;
import com.dortevik.android.asl.events.SecurityPreferencesChangedEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerEmitter;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CallRecordingAvailability;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.DidModel;
import com.dortevik.android.asl.models.DirectNumberModel;
import com.dortevik.android.asl.models.ExtensionNumbersModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.RecordingAndFaxesStatus;
import com.dortevik.android.asl.models.mappers.PreferencesSecurityModelMapper;
import com.dortevik.android.asl.models.webapi.AccountSettingsModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel.Extension;
import com.dortevik.android.asl.models.webapi.KazooDeviceSipData;
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip;
import com.dortevik.android.asl.models.webapi.OomaPhoneNumbersSpnModel;
import com.dortevik.android.asl.models.webapi.PhoneNumbers;
import com.dortevik.android.asl.models.webapi.PreferencesSecurityModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.jcc.types.CLTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The shared state is the current account held by AbsAccountManager. It is read through
 * getCurrentAccount() in most places and through the mCurrentAccount field directly in
 * saveExtensionListLocal, getDirectNumbersLocal and retrieveCompanyList.
 */
public class AccountManager extends AbsAccountManager {

    /**
     * Tag strings attached to the asynchronous jobs in this class; each is used by exactly one
     * builder below.
     */
    private static final String COMPANY_LIST_GET_JOB_TAG = "company_list_get_tag";

    private static final String DIDS_GET_JOB_TAG = "dids_get_tag";

    private static final String ENABLE_MESSAGING_JOB_TAG = "enable_messaging_tag";

    private static final String DIRECT_NUMBERS_GET_JOB_TAG = "direct_numbers_get_tag";


    public AccountManager(Context context) {
        super(context);
    }

    /**
     * Whatever mode is passed, a successful run leaves the account in INBOUND_AND_OUTBOUND with
     * all three acceptance flags set, and the device record is updated before the local account.
     */
    @Override
    public void updateCallingMode(final AccountModel.CallMode callMode) {
        WorkerJob job = WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                              @Override
                              public void onJobRun() {
                                  final AccountModel currentAccount = getCurrentAccount();
                                  // With no current account the job returns early, leaving mResult
                                  // unsuccessful; onJobFinish still posts the event, so listeners
                                  // always hear back.
                                  if (currentAccount == null) {
                                      return;
                                  }

                                  try {
                                      AccountPreferencesManager accountPreferencesManager = (AccountPreferencesManager) ServiceManager.getInstance().getManager("account_prefs");

                                      KazooDeviceWithSip deviceSip = accountPreferencesManager.getKazooDeviceByDeviceId(
                                              currentAccount.getAccountId(), currentAccount.getDeviceId());

                                      // If no device matches the account's device id, nothing is
                                      // sent or saved and success stays false.
                                      if (deviceSip != null) {
                                          KazooDeviceSipData deviceData = deviceSip.getData();

                                          // Any one flag being false marks the terms as
                                          // incomplete, which forces all five to true. When all
                                          // five are already true, the device is still sent to
                                          // updateKazooDevice unchanged.
                                          boolean notAllTermsAccepted = !(deviceData.getInboundEnabled() && deviceData.getOutboundEnabled() &&
                                                  deviceData.getInboundTcAccepted() && deviceData.getOutboundTcAccepted() &&
                                                  deviceData.get911TcAccepted());

                                          if (notAllTermsAccepted) {
                                              deviceData.setInboundEnabled(true);
                                              deviceData.setOutboundEnabled(true);
                                              deviceData.setInboundTcAccepted(true);
                                              deviceData.setOutboundTcAccepted(true);
                                              deviceData.set911TcAccepted(true);
                                          }

                                          // The server update comes first; if it throws, the local
                                          // account below is not modified and the catch blocks
                                          // record the error instead.
                                          accountPreferencesManager.updateKazooDevice(deviceSip, currentAccount);

                                          currentAccount.setCallingMode(AccountModel.CallMode.INBOUND_AND_OUTBOUND);
                                          currentAccount.setOutboundAccepted(true);
                                          currentAccount.set911Accepted(true);
                                          currentAccount.setInboundAccepted(true);

                                          updateAccount(currentAccount);

                                          mResult.setSuccess(true);
                                      }
                                  } catch (NetworkException e) {
                                      ASLog.e("Network error occurred during T&C update procedure.", e);
                                      mResult.setErrorCode(e.getErrorCode());
                                      mResult.setErrorMessage(e.getMessage());
                                      mResult.setErrorCause(e.getErrorCause());
                                  } catch (IOException e) {
                                      ASLog.e("Connection error occurred during T&C update procedure.", e);
                                      mResult.setIoError(true);
                                  }
                              }

                              @Override
                              public void onJobFinish() {
                                  getEventBus().post(new AccTermsUpdEvent(mResult));
                              }
                          }
                )
                .tags("calling_mode_update_tag")
                .build();
        performJobWithReplacement(job);
    }

    @Override
    public void updatePassword(final String newPassword, final boolean forceTokenUpdate) {

        WorkerJob job = WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    // isForce and currentAccount are job fields so that onJobFinish can put them
                    // into the event after onJobRun has completed.
                    boolean isForce = false;
                    AccountModel currentAccount;

                    @Override
                    public void onJobRun() {
                        ServiceManager serviceManager = ServiceManager.getInstance();
                        WebAPIManager hub = (WebAPIManager) serviceManager.getManager("web_api");
                        ILoggerManager logger = (ILoggerManager) serviceManager.getManager("logger");

                        currentAccount = getCurrentAccount();
                        if (currentAccount == null) {
                            return;
                        }

                        try {
                            // The token is refreshed before the password call. isForce is set only
                            // after updateToken returns, so a failed refresh leaves it false.
                            if (forceTokenUpdate) {
                                updateToken();
                                isForce = true;
                            }

                            hub.updatePassword(newPassword);

                            // The account is read again after the network call and only an active
                            // account is updated. A null or inactive account leaves success false,
                            // even though the server accepted the new password.
                            currentAccount = getCurrentAccount();
                            if (currentAccount != null && currentAccount.isActive()) {
                                currentAccount.setPassword(newPassword);
                                updateAccountFullCredentials(currentAccount);

                                ASLog.d("Password is updated");
                                mResult.setSuccess(true);
                                logger.logCSLEventUIEvent(
                                        CLTypes.GaCategory.GA_CAT_PROFILE_PASSWORD,
                                        CLTypes.GaAction.GA_PROFILE_CHANGED
                                );
                            }

                        } catch (NetworkException e) {
                            ASLog.e("Network error occurred during password update procedure.", e);

                            logger.logCSLEventUIEvent(
                                    CLTypes.GaCategory.GA_CAT_PROFILE_PASSWORD,
                                    CLTypes.GaAction.GA_PROFILE_FAILED
                            );
                        } catch (IOException e) {
                            ASLog.e("Connection error occurred during password update procedure.", e);

                            logger.logCSLEventUIEvent(
                                    CLTypes.GaCategory.GA_CAT_PROFILE_PASSWORD,
                                    CLTypes.GaAction.GA_PROFILE_FAILED
                            );
                            mResult.setIoError(true);
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        // currentAccount may be null here when no account existed at the start of
                        // the job.
                        getEventBus().post(new AccPwdUpdEvent(mResult, currentAccount, isForce));
                    }
                })
                .tags("password_update_tag")
                .build();
        performJobWithReplacement(job);
    }

    /**
     * Refreshes the token in the background and reports through the same AccPwdUpdEvent type as a
     * password change, with the forced flag fixed to true.
     */
    private void updateTokenAsync() {
        WorkerJob job = WorkerJob.Builder.webApiBuilder().
                runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        try {
                            updateToken();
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
                        getEventBus().post(new AccPwdUpdEvent(mResult, true));
                    }
                })
                .build();
        performJob(job);
    }

    /**
     * Makes request to get the company list from server. On failure,
     * {@link CompanyGetListEvent} with the error is posted and the locally stored list is used.
     *
     * @param selfExclude     to not show the requester.
     * @param isShowOnlyUsers indicates, that only users extensions will be returned.
     */
    public ArrayList<Extension> retrieveCompanyList(boolean selfExclude, boolean isShowOnlyUsers, String currentContactNumber) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        // The null check reads getCurrentAccount(), but the request below uses the mCurrentAccount
        // field directly.
        if (getCurrentAccount() == null) {
            return new ArrayList<>();
        }

        WebAPIManager hub = (WebAPIManager) serviceManager.getManager("web_api");

        ArrayList<Extension> extensions = null;
        JobResult result = new JobResult();

        try {
            ExtensionsModel extModel = hub.getExtensions(mCurrentAccount.getAccountId());
            // A null model without an exception leaves extensions null, so the stored list is
            // used, just as after an error.
            if (extModel != null) {
                extensions = extModel.getData().getExtensions();
                // A successful fetch replaces all stored extensions and their numbers before the
                // list is filtered, so storage keeps the unfiltered server list.
                saveExtensionListLocal(extensions);
            }
        } catch (NetworkException e) {
            ASLog.e("Network error occured during getting extensions list.", e);
            result.setErrorCode(e.getErrorCode());
            result.setErrorMessage(e.getMessage());
            // A failure posts a CompanyGetListEvent with a null list and null request id right
            // away. The method then carries on and returns the local list rather than throwing.
            getEventBus().post(new CompanyGetListEvent(null, null, result));
        } catch (IOException e) {
            ASLog.e("Connection error occured getting extensions list.", e);
            result.setIoError(true);
            getEventBus().post(new CompanyGetListEvent(null, null, result));
        }

        if (extensions == null) {
            extensions = getExtensionsLocal();
        }

        // Filtering and sorting act on the same list object that was returned by the server or
        // loaded from storage.
        if (!extensions.isEmpty()) {
            formatList(extensions, selfExclude, isShowOnlyUsers, currentContactNumber);
            Collections.sort(extensions, new CompanyListComparator());
        }

        return extensions;
    }

    /**
     * Retrieve of account's settings from the server.
     */
    AccountSettingsModel getAccountSettingsFromWeb(String accountId, String ownerId) throws IOException, NetworkException {
        ServiceManager serviceManager = ServiceManager.getInstance();
        WebAPIManager hub = (WebAPIManager) serviceManager.getManager("web_api");
        return hub.getAccountSettings(accountId, ownerId);
    }

    /**
     * Async makes request to get the company list from server. When complete,
     * {@link CompanyGetListEvent} or {@link ContactUpdEvent} is triggered.
     *
     * @param requestId        requestId to be added to {@link CompanyGetListEvent},
     *                         if null - {@link ContactUpdEvent} will be used.
     * @param selfExclude      to not show the requester.
     * @param currentExtension specifies the current extension to prevent the call to self.
     * @param isShowOnlyUsers  indicates, that only users extensions will be returned.
     */
    @Override
    public void retrieveCompanyListAsync(final String requestId, final boolean selfExclude, final boolean isShowOnlyUsers, final String currentExtension) {
        WorkerJob job = WorkerJob.Builder.webApiBuilder().
                runnable(new JobRunnable() {
                    ArrayList<Extension> extensions;

                    @Override
                    public void onJobRun() {
                        extensions = retrieveCompanyList(selfExclude, isShowOnlyUsers, currentExtension);
                    }

                    @Override
                    public void onJobFinish() {
                        mResult.setSuccess(true);
                        EventBus eventBus = getEventBus();
                        if (requestId != null) {
                            eventBus.post(new CompanyGetListEvent(extensions, requestId, mResult));
                        } else {
                            eventBus.post(new ContactUpdEvent());
                        }
                    }
                })
                .tags(COMPANY_LIST_GET_JOB_TAG)
                .build();
        performJobWithReplacement(job);
    }

    /**
     * Passing a null request id makes the finished job post ContactUpdEvent. The false flags and
     * empty extension leave the list unfiltered, unless some extension number is itself "".
     */
    void retrieveCompanyListAsync() {
        retrieveCompanyListAsync(null, false, false, "");
    }

    /**
     * Store extension list and phone numbers related to it into database.
     *
     * @param extensions list of extensions.
     */
    private void saveExtensionListLocal(ArrayList<Extension> extensions) {
        ArrayList<ExtensionNumbersModel> phoneNumbers = new ArrayList<>();
        ServiceManager serviceManager = ServiceManager.getInstance();
        ModelStorageManager storage = (ModelStorageManager) serviceManager.getManager("model_storage");

        // Without a current account, no number rows are built and extensions keep their previous
        // account id, but both tables below are still cleared and the extensions inserted.
        if (mCurrentAccount != null) {
            String ownerLogin = mCurrentAccount.getLogin();
            ExtensionNumbersModel numberModel;
            for (Extension extension : extensions) {
                // Each extension is stamped with the owner login, which lets getExtensionsLocal
                // later filter stored rows by that login.
                extension.setAccountId(ownerLogin);
                // One ExtensionNumbersModel row is made per phone number of each extension. For
                // example, extension "101" with two numbers gives two rows whose extension is
                // "101".
                for (String number : extension.getPhoneNumbers()) {
                    numberModel = new ExtensionNumbersModel();
                    numberModel.setAccountLogin(ownerLogin);
                    numberModel.setNumber(number);
                    numberModel.setExtension(extension.getNumber());
                    phoneNumbers.add(numberModel);
                }
            }
        }
        // Both tables are cleared completely, not just for this login, and then refilled, so rows
        // of other logins are removed too.
        storage.clearAll(new ExtensionsModel.Extension());
        storage.insertData(extensions);
        storage.clearAll(new ExtensionNumbersModel());
        storage.insertData(phoneNumbers);
    }

    /**
     * Removes entries in place through the iterator, so the caller's list is changed. Nothing is
     * removed when there is no account or the account has no extension.
     */
    private void formatList(
            final List<Extension> extensions,
            boolean selfExclude,
            boolean isShowOnlyUsers,
            final String currentExtension) {

        AccountModel currentAccount = getCurrentAccount();
        if (currentAccount == null) {
            return;
        }

        String current = currentAccount.getExtension();

        if (current != null) {
            Iterator<Extension> it = extensions.iterator();
            while (it.hasNext()) {
                Extension extension = it.next();

                String number = extension.getNumber();
                // Example with account extension "101", selfExclude and isShowOnlyUsers both true
                // and currentExtension "": from "101" (user), "102" (non-user) and "103" (user),
                // the first is dropped as self and the second as a non-user, leaving only "103".
                if (selfExclude && current.equals(number)) {
                    it.remove();
                    continue;
                }

                if(isShowOnlyUsers && !"user".equals(extension.getType())) {
                    it.remove();
                    continue;
                }

                // Also drops the extension matching the caller-supplied one, regardless of the two
                // flags; a null or unmatched currentExtension removes nothing here.
                if (number != null && number.equals(currentExtension)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public ArrayList<Extension> getExtensionsLocal(boolean selfExclude, boolean isShowOnlyUsers, final String currentExtension) {
        ArrayList<Extension> extensions = getExtensionsLocal();
        formatList(extensions, selfExclude, isShowOnlyUsers, currentExtension);
        Collections.sort(extensions, new CompanyListComparator());
        return extensions;
    }

    @Override
    public void getExtensionsLocalAsync(final String cookie,
                                        final boolean selfExclude,
                                        final boolean isShowOnlyUsers,
                                        final String currentExtension) {
        // Uses the plain Builder rather than webApiBuilder, since this job only reads local
        // storage.
        WorkerJob job = new WorkerJob.Builder().
                runnable(new JobRunnable() {
                    ArrayList<Extension> extensions;

                    @Override
                    public void onJobRun() {
                        extensions = getExtensionsLocal(selfExclude, isShowOnlyUsers, currentExtension);
                    }

                    @Override
                    public void onJobFinish() {
                        getEventBus().post(new CompanyGetListLocalEvent(
                                extensions, cookie));
                    }
                })
                .build();
        performJob(job);
    }

    /**
     * Get the extensions from local storage.
     *
     * @return Extensions model from local storage.
     */
    public ArrayList<Extension> getExtensionsLocal() {
        ArrayList<Extension> extensions = new ArrayList<>();
        AccountModel account = getCurrentAccount();
        if (account == null) {
            return extensions;
        }
        // The login is the filter key for both queries below, matching the value
        // saveExtensionListLocal stamped on each row.
        String currentAccount = account.getLogin();
        ServiceManager serviceManager = ServiceManager.getInstance();
        ModelStorageManager storage = (ModelStorageManager) serviceManager.getManager("model_storage");

        Map<String, String> filters = new HashMap<>();
        filters.put("account_number", currentAccount);
        ArrayList<ModelInterface> models = storage.getCollectionFiltered(new Extension(), filters);

        for (ModelInterface mi : models) {
            extensions.add((Extension) mi);
        }

        ArrayList<ExtensionNumbersModel> numbers = new ArrayList<>();
        models = storage.getCollectionFiltered(new ExtensionNumbersModel(), filters);
        for (ModelInterface mi : models) {
            numbers.add((ExtensionNumbersModel) mi);
        }

        String extension;
        ExtensionNumbersModel number;
        for (Extension ext : extensions) {
            extension = ext.getNumber();
            // Walks the number list backwards so that removing index i does not shift the
            // unvisited entries. Each number row is attached to at most one extension, the first
            // one with a matching number.
            for (int i = numbers.size() - 1; i >= 0; i--) {
                number = numbers.get(i);
                // The lookup is a nested loop, costing extensions times remaining numbers;
                // removing matched rows shrinks the inner loop as it proceeds.
                if (extension.equals(number.getExtension())) {
                    ext.getPhoneNumbers().add(number.getNumber());
                    numbers.remove(i);
                }
            }
        }
        return extensions;
    }

    /**
     * Fetches the phone-number assignments for the current account and converts them. An empty
     * list means there is no account, and conversion also writes the result to storage.
     */
    List<DirectNumberModel> getDirectNumbers() throws NetworkException, IOException {
        ServiceManager serviceManager = ServiceManager.getInstance();
        WebAPIManager hub = (WebAPIManager) serviceManager.getManager("web_api");

        ArrayList<DirectNumberModel> numbersTemp = new ArrayList<>();

        AccountModel currentAccount = getCurrentAccount();
        if (currentAccount == null) {
            return numbersTemp;
        }

        OomaPhoneNumbersSpnModel spnModel = hub.getPhoneNumbers(currentAccount.getAccountId());

        return getDirectNumbersFromModel(spnModel);
    }

    @Override
    public void getDirectNumbersAsync() {
        WorkerJob job = WorkerJob.Builder.webApiBuilder().
                runnable(new JobRunnable() {
                    List<DirectNumberModel> directNumbers = null;

                    @Override
                    public void onJobRun() {

                        try {
                            directNumbers = getDirectNumbers();
                            mResult.setSuccess(true);
                        } catch (NetworkException e) {
                            // Both failure kinds fall back to the stored numbers and leave success
                            // false; only the connection failure sets the io-error flag.
                            ASLog.e("Connection error occurred getting direct numbers.", e);
                            directNumbers = getDirectNumbersLocal();
                        } catch (IOException e) {
                            ASLog.e("Connection error occurred getting direct numbers.", e);
                            mResult.setIoError(true);
                            directNumbers = getDirectNumbersLocal();
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        // Splits the numbers into all numbers and those whose extension equals the
                        // current one. With no account the current extension is "", so usually no
                        // number counts as own.
                        ArrayList<String> allDirectNumbers = new ArrayList<>();
                        ArrayList<String> ownDirectNumbers = new ArrayList<>();
                        String currentExt = getCurrentExtension();
                        for (DirectNumberModel model : directNumbers) {
                            String directNumber = model.getDirectNumber();
                            allDirectNumbers.add(directNumber);

                            if (currentExt.equals(model.getExtension())) {
                                ownDirectNumbers.add(directNumber);
                            }
                        }

                        getEventBus().post(new GetDirectNumbersEvent(ownDirectNumbers, allDirectNumbers, mResult));
                    }
                })
                .tags(DIRECT_NUMBERS_GET_JOB_TAG)
                .build();

        performJobWithReplacement(job);
    }

    /**
     * Returns "" rather than null when there is no account, so callers can call equals on the
     * result. An account whose extension is null still yields null.
     */
    String getCurrentExtension() {
        AccountModel currentAccount = getCurrentAccount();
        return currentAccount == null ? "" : currentAccount.getExtension();
    }

    @Override
    public AccountModel getCurrentAccountForceRequest(IDbModelConverter
                                                              modelConverter) {
        // DIDs are loaded from storage after the base class resolves the account, so the returned
        // account already carries them.
        AccountModel account = super.getCurrentAccountForceRequest(modelConverter);
        prepareDids(account);
        return account;
    }

    @Override
    void onLoginAccountReady(final AccountModel newAccount) {
        // DIDs are attached before the base class handles the new login account, so whatever it
        // does with the account sees them.
        prepareDids(newAccount);
        super.onLoginAccountReady(newAccount);
    }

    private void prepareDids(AccountModel currAccount) {
        IConfigurationManager configurationManager =
                (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
        // DIDs are loaded only when messaging is enabled in configuration; otherwise the account
        // is left as it is.
        if (!configurationManager.getConfiguration().isMessagingEnabled()) {
            return;
        }

        if (currAccount != null) {
            ModelStorageManager storage = (ModelStorageManager)
                    ServiceManager.getInstance().getManager("model_storage");
            Map<String, String> filters = new HashMap<>();
            filters.put("account_number", currAccount.getLogin());
            // Rows are matched on both login and extension, so DIDs of another extension under the
            // same login are excluded.
            filters.put("account_extension", currAccount.getExtension());
            ArrayList<ModelInterface> models = storage.getCollectionFiltered(new DidModel(), filters);
            // When no rows are stored, the account keeps whatever DID list it already had instead
            // of getting an empty one.
            if (models != null && !models.isEmpty()) {
                ArrayList<String> dids = new ArrayList<>();
                for (ModelInterface modelInterface : models) {
                    dids.add(((DidModel) modelInterface).getDid());
                }
                currAccount.setDids(dids);
            }
        }
    }

    /**
     * Synchronous form of the own-number filtering in getDirectNumbersAsync. It propagates network
     * errors instead of falling back to storage.
     */
    ArrayList<String> getOwnDirectNumbers() throws IOException, NetworkException {
        List<DirectNumberModel> directNumbers = getDirectNumbers();
        ArrayList<String> filterList = new ArrayList<>();
        if (!CollectionUtils.isNullOrEmpty(directNumbers)) {
            String currentExt = getCurrentExtension();
            for (DirectNumberModel model : directNumbers) {
                if (currentExt.equals(model.getExtension())) {
                    filterList.add(model.getDirectNumber());
                }
            }
        }
        return filterList;
    }

    @Override
    public void getDidsWithStatusAsync() {
        WorkerJob job = WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        // The work is delegated to DidsAdapter, and this job posts no event of its
                        // own on finish.
                        DidsAdapter worker = new DidsAdapter();
                        worker.updateDidsWithStatus();
                    }

                    @Override
                    public void onJobFinish() {

                    }
                })
                .tags(DIDS_GET_JOB_TAG)
                .build();

        performJobWithReplacement(job);
    }

    public void updatePreferencesSecurityAsync() {
        WorkerJob job = WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    // Set only when the fetch returned a status and the account was saved, so a
                    // failed fetch posts no event.
                    boolean isSuccess = false;

                    @Override
                    public void onJobRun() {
                        AccountModel account = getCurrentAccount();
                        if (account == null) {
                            return;
                        }
                        RecordingAndFaxesStatus recordingAndFaxesStatus = fetchPreferencesSecurityModel(account);
                        if (recordingAndFaxesStatus != null) {
                            // The stored call-recording status is taken as fetched, while the fax
                            // flag is also gated by the FAXES feature. Example: the server reports
                            // faxes on but the feature is disabled, so the account and the feature
                            // manager both get false.
                            account.setCallRecordingStatus(recordingAndFaxesStatus.getCallRecordingAvailability());
                            boolean isFaxesEnabled = Feature.FAXES.isEnabled() && recordingAndFaxesStatus.isFaxesEnabled();
                            // Recording is reported as enabled only when the CALL_RECORDING
                            // feature is on and the fetched availability counts as available.
                            boolean isCallRecordingsEnabled = Feature.CALL_RECORDING.isEnabled() && CallRecordingAvailability.isAvailable(recordingAndFaxesStatus.getCallRecordingAvailability());
                            account.setFaxesEnabled(isFaxesEnabled);
                            // The account is saved before the feature manager is told, so the
                            // account already holds the new values when enableFaxes and
                            // enableRecording run.
                            updateAccount(account);
                            isSuccess = true;

                            IFeatureManagerEmitter m = (IFeatureManagerEmitter) ServiceManager.getInstance()
                                    .getManagerV2("feature_manager");
                            m.enableFaxes(isFaxesEnabled);
                            m.enableRecording(isCallRecordingsEnabled);

                        }
                    }

                    @Override
                    public void onJobFinish() {
                        if (isSuccess) {
                            ServiceManager.getInstance().getEventBus().post(new SecurityPreferencesChangedEvent());
                        }
                    }
                })
                .build();
        performJob(job);
    }

    /**
     * Null-safe at every level: a missing settings object or missing data counts as recording
     * disabled.
     */
    private boolean isCallRecordingEnabledForAccount(AccountSettingsModel accountSettings) {
        return accountSettings != null
                && accountSettings.getData() != null
                && accountSettings.getData().getCallRecordingEnabled();
    }

    /**
     * Makes two requests in sequence: account settings, for the recording switch, and then
     * security preferences. The mapper combines them into faxes-to-email and call-recording
     * status. Either failure is logged and yields null, which callers treat as nothing to apply.
     */
    public RecordingAndFaxesStatus fetchPreferencesSecurityModel(final AccountModel account) {
        try {
            AccountSettingsModel accountSettings = getAccountSettingsFromWeb(account.getAccountId(), account.getOwnerId());
            boolean isCallRecordingsEnabled = isCallRecordingEnabledForAccount(accountSettings);

            ServiceManager serviceManager = ServiceManager.getInstance();
            WebAPIManager hub = (WebAPIManager) serviceManager.getManager("web_api");
            final PreferencesSecurityModel preferencesSecurityModel = hub.getSecurityPreferences(account.getAccountId(), account.getOwnerId());
            PreferencesSecurityModelMapper mapper = new PreferencesSecurityModelMapper(preferencesSecurityModel, isCallRecordingsEnabled);
            return new RecordingAndFaxesStatus(mapper.isFaxesToEmailEnabled(), mapper.mapToCallRecordingStatus());

        } catch (NetworkException e) {
            ASLog.e("Network error occurred during updating CallRecordingStatus state.", e);
        } catch (IOException e) {
            ASLog.e("Connection error occurred during updating CallRecordingStatus state.", e);
        }
        return null;
    }

    /**
     * Reads the mCurrentAccount field directly and returns an empty list when it is null. This is
     * the fallback used after a failed direct-number request.
     */
    ArrayList<DirectNumberModel> getDirectNumbersLocal() {
        ArrayList<DirectNumberModel> result = new ArrayList<>();

        if (mCurrentAccount != null) {
            Map<String, String> filters = new HashMap<>();
            filters.put("account_number", mCurrentAccount.getLogin());
            ServiceManager serviceManager = ServiceManager.getInstance();
            ModelStorageManager storage = (ModelStorageManager) serviceManager.getManager("model_storage");

            ArrayList<ModelInterface> directNumberModels =
                    storage.getCollectionFiltered(new DirectNumberModel(), filters);
            for (ModelInterface directNumber : directNumberModels) {
                result.add((DirectNumberModel) directNumber);
            }
        }

        return result;
    }

    /**
     * Converts each assignment with a non-empty phone number and number type into a
     * DirectNumberModel for the current login. Example: three assignments, one empty number and
     * one of another type, yield one model.
     */
    private ArrayList<DirectNumberModel> getDirectNumbersFromModel(OomaPhoneNumbersSpnModel spnModel) {
        ArrayList<DirectNumberModel> cached = new ArrayList<>();
        AccountModel account = getCurrentAccount();
        if (account != null) {
            String accountNumber = account.getLogin();
            if (spnModel != null && spnModel.getData() != null) {
                PhoneNumbers numbers = spnModel.getData().getPhoneNumbers();
                if (numbers != null) {
                    List<PhoneNumbers.Assignment> assignments = numbers.getAssignments();
                    // Storage is updated only when the response has a non-empty assignment list,
                    // so an empty or missing response returns an empty list and leaves the stored
                    // numbers as they were.
                    if (assignments != null && !assignments.isEmpty()) {
                        for (PhoneNumbers.Assignment assignment : assignments) {
                            String phoneNumber = assignment.getPhoneNumber();
                            if (!TextUtils.isEmpty(phoneNumber) && assignment.isNumberType()) {
                                DirectNumberModel directNumberModel = new DirectNumberModel();
                                directNumberModel.setAccountLogin(accountNumber);
                                directNumberModel.setExtension(assignment.getExtension());
                                directNumberModel.setDirectNumber(phoneNumber);
                                cached.add(directNumberModel);
                            }
                        }
                        ServiceManager serviceManager = ServiceManager.getInstance();
                        ModelStorageManager storage = (ModelStorageManager) serviceManager.getManager("model_storage");
                        // The stored numbers for this login are updated with exactly the filtered
                        // list, including when every assignment was filtered out.
                        storage.updateDataForLogin(accountNumber, cached);
                    }
                }
            }
        }
        return cached;
    }

    /**
     * Only ever turns messaging on: a false or missing SMS setting leaves the configuration
     * unchanged, and no event is posted.
     */
    void enableMessagingIfNeeded() {
        WorkerJob job = WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    private boolean shouldEnableMessaging = false;

                    @Override
                    public void onJobRun() {
                        try {
                            AccountSettingsModel accountSettings = getAccountSettingsFromWeb(getCurrentAccount().getAccountId(), getCurrentAccount().getOwnerId());
                            if (accountSettings != null && accountSettings.getData() != null) {
                                shouldEnableMessaging = accountSettings.getData().getSmsEnabled();
                            }
                            if(shouldEnableMessaging) {
                                IConfigurationManager configManager = (IConfigurationManager)
                                        ServiceManager.getInstance().getManager("configuration");
                                ConfigurationModel configuration = configManager.getConfiguration();
                                configuration.setMessagingEnabled(shouldEnableMessaging);
                                configManager.updateConfiguration(configuration);

                                ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                                logger.logMessagingStatus(shouldEnableMessaging);

                                // After enabling, DIDs are refreshed and the no-argument company
                                // list refresh runs, so listeners get ContactUpdEvent once that
                                // job finishes.
                                getDidsWithStatusAsync();
                                retrieveCompanyListAsync();
                            }
                        } catch (IOException e) {
                            ASLog.e("Connection error occurred getting dids.", e);
                        } catch (NetworkException e) {
                            ASLog.e("Network error occurred getting dids.", e);
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        if(shouldEnableMessaging) {
                            ServiceManager.getInstance().getEventBus().post(new MsgEnabledEvent());
                        }
                    }
                })
                .tags(ENABLE_MESSAGING_JOB_TAG)
                .build();
        performJobWithReplacement(job);
    }

    /**
     * Orders extensions by number as text, ignoring case. A null number sorts as "", and a null
     * element compares equal to anything.
     */
    private class CompanyListComparator implements Comparator<ExtensionsModel.Extension> {

        @Override
        public int compare(ExtensionsModel.Extension lhs, ExtensionsModel.Extension rhs) {
            // Comparison is lexical, not numeric: "100" sorts before "20" because '1' comes before
            // '2'.
            return lhs == null || rhs == null ? 0 : String.CASE_INSENSITIVE_ORDER.compare(lhs.getNumber() == null ? "" : lhs.getNumber(), rhs.getNumber() == null ? "" : rhs.getNumber());
        }
    }

}
