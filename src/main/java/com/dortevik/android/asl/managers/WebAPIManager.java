/*
 * Sends the app's account, device, voicemail, messaging, push and media requests through service
 * objects inherited from the base class, and returns typed models or raw response text. Most
 * methods build one call, run it with executeRequest or execute, and on an IOException log it,
 * post a connection-error notification and rethrow; a NetworkException passes through unchanged.
 * Several methods read the current account from the "account" manager held by ServiceManager, and
 * return without a request when there is none. Messaging calls go through executeRequestWithRetry
 * and retry, which repeat a failed call a bounded number of times. Those calls turn the response
 * body into a UTF-8 string.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.events.WebRequestConnErrEvent;
import com.dortevik.android.asl.messaging.models.api.MessagingApiFilter;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.PushTokenModel;
import com.dortevik.android.asl.models.accountprefs.VerificationType;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailDetailsModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailMessagesModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailsBoxModel;
import com.dortevik.android.asl.voicemails.data.api.models.VoicemailsUpdateModel;
import com.dortevik.android.asl.account.impl.PasswordChangeModel;
import com.dortevik.android.asl.models.webapi.PreferencesSecurityModel;
import com.dortevik.android.asl.models.webapi.AbsMessageModel;
import com.dortevik.android.asl.models.webapi.AccountSettingsModel;
import com.dortevik.android.asl.models.webapi.CallLogsModel;
import com.dortevik.android.asl.models.webapi.CallflowsParkModel;
import com.dortevik.android.asl.models.webapi.CellularCallingModeModel;
import com.dortevik.android.asl.models.webapi.CellularVerificationCodeModel;
import com.dortevik.android.asl.models.webapi.DndTimeoutWebModel;
import com.dortevik.android.asl.models.webapi.EditMessageModel;
import com.dortevik.android.asl.models.webapi.EditMessageOrThreadModel;
import com.dortevik.android.asl.models.webapi.ExtensionPreferencesModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.models.webapi.KazooAccountModel;
import com.dortevik.android.asl.models.webapi.KazooAccountVoicemailConfigModel;
import com.dortevik.android.asl.models.webapi.KazooAllDevicesModel;
import com.dortevik.android.asl.models.webapi.KazooChannels;
import com.dortevik.android.asl.models.webapi.KazooDeviceDndPatchModel;
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip;
import com.dortevik.android.asl.models.webapi.KazooDownloadMediaData;
import com.dortevik.android.asl.models.webapi.KazooMediaData;
import com.dortevik.android.asl.models.webapi.KazooUploadMediaModel;
import com.dortevik.android.asl.models.webapi.KazooUserUpdateUtils;
import com.dortevik.android.asl.models.webapi.KazooUserWebModel;
import com.dortevik.android.asl.models.webapi.MessageContainer;
import com.dortevik.android.asl.models.webapi.OomaPhoneNumbersSpnModel;
import com.dortevik.android.asl.models.webapi.ParkedSlot;
import com.dortevik.android.asl.models.webapi.PostMessageModel;
import com.dortevik.android.asl.models.webapi.PushVerificationModel;
import com.dortevik.android.asl.network.exceptions.Network500Exception;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.NetworkError;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Call;

public class WebAPIManager extends AbsWebAPIManager {
    private static final int COUNT_TO_RETRY = 2;
    /**
     * Pause in milliseconds that retry sleeps after a server-error failure before the next
     * attempt. It blocks the calling thread, so the retrying methods belong off the Android main
     * thread.
     */
    private static final int WAIT_BEFORE_RETRY_INTERVAL = 2000;
    /**
     * Charset that getResponseStr uses to decode response bodies into strings.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Both arguments go to the base class. mApiService, mPushService, mAmazonService, mWebUrl and
     * the execute helpers used below all come from there, since this class declares none of them.
     */
    public WebAPIManager(Context context, WebApiExecuter webApiExecuter) {
        super(context, webApiExecuter);
    }

    /**
     * This is the usual shape of the methods below. The call is built and run inside try. An
     * IOException, such as a lost connection or timeout, is logged, reported through
     * postConnectionErrorNotification and then rethrown, so the caller still has to handle it.
     */
    public CallLogsModel getCallLogs(String accountId, String extensionId, String deviceId, Long startTime, Long pageSize) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getCallLogs(accountId, extensionId, deviceId, startTime, pageSize));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public ExtensionsModel getExtensions(String accountId) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getExtensions(accountId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public ExtensionPreferencesModel getPreferences(String accountId, String extensionId) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getPreferences(accountId, extensionId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * A null model only logs and returns. The target is the current account's id and extension,
     * not an argument, so with no current account this also returns without a request. Either way
     * the caller cannot tell a skipped update from a successful one.
     */
    public void setPreferences(ExtensionPreferencesModel extensionPreferencesModel) throws IOException, NetworkException {
        if (extensionPreferencesModel == null) {
            ASLog.e("setPreferences: ExtensionPreferencesModel cannot be null.");
            return;
        }
        try {
            // The manager is looked up by the key "account" on every call. The cast assumes the
            // manager registered under that key is an AccountManager.
            AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
            AccountModel currentAccount = accountManager.getCurrentAccount();
            if (currentAccount == null) {
                return;
            }
            executeRequest(this.mApiService.setPreferences(currentAccount.getAccountId(), currentAccount.getExtension(), extensionPreferencesModel));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * The new email is written to the user record whose id is the account's owner id. With no
     * current account nothing is sent.
     */
    public void updateEmail(String newEmail) throws IOException, NetworkException {
        try {
            AccountModel accountModel = ((AccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
            if (accountModel == null) {
                return;
            }
            KazooUserWebModel userWebModel = KazooUserUpdateUtils.createUpdateEmailModel(newEmail);
            executeRequest(this.mApiService.updateUser(accountModel.getAccountId(), accountModel.getOwnerId(), userWebModel));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Sets a new password on the current account owner's user record. With no current account
     * this returns without a request.
     */
    public void updatePassword(String newPassword) throws IOException, NetworkException {
        try {
            AccountModel accountModel = ((AccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
            if (accountModel == null) {
                return;
            }
            PasswordChangeModel model = new PasswordChangeModel(new PasswordChangeModel.Data(newPassword));
            executeRequest(this.mApiService.changePassword(accountModel.getAccountId(), accountModel.getOwnerId(), model));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public PreferencesSecurityModel getSecurityPreferences(String accountId, String ownerId) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getSecurityPreferences(accountId, ownerId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Unlike updateEmail, the account is passed in and not checked. A null accountModel raises a
     * NullPointerException, which is not caught here and posts no notification.
     */
    public void updateForwardToMyEmail(AccountModel accountModel, Boolean isEnabled) throws IOException, NetworkException {
        try {
            KazooUserWebModel userWebModel = KazooUserUpdateUtils.createUpdateVoicemailModel(isEnabled);
            executeRequest(this.mApiService.updateUser(accountModel.getAccountId(), accountModel.getOwnerId(), userWebModel));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Same pattern as updateForwardToMyEmail: currentAccount must be non-null, and the DND flag is
     * written to the owner's user record.
     */
    public void updateDndEnabled(boolean enableDndEnabled, AccountModel currentAccount) throws IOException, NetworkException {
        try {
            KazooUserWebModel userWebModel = KazooUserUpdateUtils.createUpdateDndModel(enableDndEnabled);
            executeRequest(this.mApiService.updateUser(currentAccount.getAccountId(), currentAccount.getOwnerId(), userWebModel));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public CallflowsParkModel getCallParkPrefix(String accountId) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getCallParkPrefix(accountId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * The account lookup sits outside try, so a missing account returns before any model is built
     * or request made.
     */
    public void updateOutgoingCallerId(String callerIdNumber, boolean isEmergency) throws IOException, NetworkException {
        AccountModel accountModel = ((AccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
        if (accountModel == null) {
            return;
        }
        try {
            KazooUserWebModel userWebModel = KazooUserUpdateUtils.createUpdateOutgoingCallerIdModel(callerIdNumber, isEmergency);
            executeRequest(this.mApiService.updateUser(accountModel.getAccountId(), accountModel.getOwnerId(), userWebModel));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * There is no try here, so an IOException reaches the caller without a log line or connection
     * notification.
     */
    public void invokeCellularCall(String username, CellularCallingModeModel cellularCallingModeModel) throws IOException, NetworkException {
        executeRequest(this.mApiService.invokeCellularCall(username, cellularCallingModeModel));
    }

    /**
     * Connection failures are handled the same way as above. The log line appends the exception's
     * toString instead of passing the exception to the logger.
     */
    public KazooAccountModel getKazooAccount(String accountId) throws NetworkException, IOException {
        try {
            return execute(this.mApiService.getKazooAccount(accountId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public KazooAccountVoicemailConfigModel getKazooAccountVoicemailConfig(String accountId) throws NetworkException, IOException {
        try {
            return execute(this.mApiService.getKazooAccountVoicemailConfig(accountId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * The device id comes from accountModel, not from deviceWithSip. cleanUpRegistrations is
     * forwarded to the service as given.
     */
    KazooDeviceWithSip updateKazooDevice(AccountModel accountModel, KazooDeviceWithSip deviceWithSip, Boolean cleanUpRegistrations) throws NetworkException, IOException {
        try {
            return execute(this.mApiService.updateKazooDevice(accountModel.getAccountId(), accountModel.getDeviceId(), deviceWithSip, cleanUpRegistrations));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Finds devices in the account by serial id and realm, and returns them as a list model.
     */
    KazooAllDevicesModel getKazooDeviceByHwId(String accountId, String serialId, String realm) throws NetworkException, IOException {
        try {
            return executeRequest(this.mApiService.getFilteredKazooDevice(accountId, serialId, realm));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    KazooAllDevicesModel getKazooAllDevicesForUser(String accountId, String userId) throws NetworkException, IOException {
        try {
            return executeRequest(this.mApiService.getAllKazooDevicesForUser(accountId, userId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    KazooDeviceWithSip getConcreteDeviceById(String accountId, String deviceId) throws NetworkException, IOException {
        try {
            return execute(this.mApiService.getConcreteKazooDevice(accountId, deviceId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * A null device logs and returns null without a request, so callers must check the result for
     * null.
     */
    KazooDeviceWithSip createMobileDevice(KazooDeviceWithSip kazooDeviceWithSip, String accountId, Boolean shouldCheckDevice) throws IOException, NetworkException {
        if (kazooDeviceWithSip == null) {
            ASLog.e("createMobileDevice: mobile device is empty.");
            return null;
        }
        try {
            return executeRequest(this.mApiService.createMobileDevice(accountId, kazooDeviceWithSip, shouldCheckDevice));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public KazooChannels getKazooChannels(String accountId) throws NetworkException, IOException {
        try {
            return execute(this.mApiService.getKazooChannels(accountId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * An IOException is logged and rethrown but posts no connection notification, unlike most
     * methods here. accountModel must be non-null, since its ids are read directly.
     */
    public void registerPushToken(PushTokenModel model, AccountModel accountModel) throws NetworkException, IOException {
        try {
            executeRequest(this.mPushService.registerPushToken(model, accountModel.getAccountId(), accountModel.getDeviceId()));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Uses the ids passed in rather than the current account, so a token can be removed for an
     * account that is no longer current.
     */
    public void unregisterPushToken(PushTokenModel model, String accountId, String deviceId) throws NetworkException, IOException {
        try {
            executeRequest(this.mPushService.unregisterPushToken(model, accountId, deviceId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * With no current account this returns without a request or event. Both failure kinds post a
     * WebRequestConnErrEvent with NO_NETWORK_CONNECTION_ERROR, so subscribers see a server-side
     * NetworkException the same way as a lost connection. Only the IOException path also posts the
     * general connection notification.
     */
    @Override
    public void verifyPushNotifications(PushVerificationModel pushVerificationModel) throws NetworkException, IOException {
        try {
            AccountModel accountModel = ((AccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
            if (accountModel == null) {
                return;
            }
            executeRequest(this.mPushService.verifyPushNotifications(pushVerificationModel, accountModel.getAccountId(), accountModel.getDeviceId()));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            getEventBus().post(new WebRequestConnErrEvent(NetworkError.NO_NETWORK_CONNECTION_ERROR));
            throw e;
        } catch (NetworkException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            getEventBus().post(new WebRequestConnErrEvent(NetworkError.NO_NETWORK_CONNECTION_ERROR));
            throw e;
        }
    }

    /**
     * Returns null with no current account. verificationType must not be null: a null value fails
     * the SMS comparison and then throws at getValue.
     */
    @Override
    CellularVerificationCodeModel getCellularVerificationCode(String number, VerificationType verificationType) throws NetworkException, IOException {
        AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel accountModel = accountManager.getCurrentAccount();
        if (accountModel == null) {
            return null;
        }
        try {
            String accountId = accountModel.getAccountId();
            String deviceId = accountModel.getDeviceId();
            // SMS uses the overload without a type. Every other type sends its getValue() as an
            // extra argument.
            if (verificationType == VerificationType.SMS) {
                return executeRequest(this.mApiService.getCellularVerificationCode(accountId, deviceId, number));
            }
            return executeRequest(this.mApiService.getCellularVerificationCode(accountId, deviceId, number, verificationType.getValue()));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * With silentIO a connection failure is only thrown, without the connectivity notification.
     */
    public KazooVoicemailsBoxModel getVoicemailsBox(String accountId, String extension, boolean silentIO) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getVoicemailsBox(accountId, extension), !silentIO);
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            if (!silentIO) {
                postConnectionErrorNotification();
            }
            throw e;
        }
    }

    /**
     * startKey is forwarded unchanged and selects where the listing starts.
     */
    public KazooVoicemailMessagesModel getVoicemails(String accountId, String vmboxId, String startKey) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getVoicemails(accountId, vmboxId, startKey));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public KazooVoicemailMessagesModel getUnreadVoicemails(String accountId, String vmboxId) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getUnreadVoicemails(accountId, vmboxId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public KazooVoicemailDetailsModel getVoicemailDetails(String accountId, String vmboxId, String mediaId) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getVoicemailDetails(accountId, vmboxId, mediaId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * The raw recording's address on the current server, carrying the access token as a query
     * parameter so that a player can fetch it without headers.
     */
    public String getVoicemailUrl(String accountId, String vmboxId, String mediaId) {
        // mWebUrl is joined with no separator, so it has to end with a slash. The ids are inserted
        // without URL encoding. The token is read when this runs, so the string carries whatever
        // token is current at that moment.
        return mWebUrl + "accounts/" + accountId + "/vmboxes/" + vmboxId + "/messages/" + mediaId
                + "/raw?auth_token=" + ApiTokenStore.INSTANCE.getAccessToken();
    }

    /**
     * A current account is required: the result of getCurrentAccount is used without a null check,
     * so with none this throws a NullPointerException. Passing a null folder makes the body carry
     * only the message ids.
     */
    public void deleteVoicemails(ArrayList<VoicemailModel> messages, String vmboxId) throws IOException, NetworkException {
        try {
            AccountModel accountModel = ((AccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
            executeRequest(this.mApiService.deleteVoicemails(accountModel.getAccountId(), vmboxId,
                    createVoicemailsUpdateModel(messages, null)));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * isNew true moves the messages to folder "new", false to "saved". For example, marking two
     * messages as heard passes isNew false, so the body holds folder "saved" and both web ids. The
     * current account must exist, as in deleteVoicemails.
     */
    @Override
    public void markAsNew(ArrayList<VoicemailModel> messages, boolean isNew, String vmboxId) throws NetworkException, IOException {
        try {
            AccountModel accountModel = ((AccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
            executeRequest(this.mApiService.updateVoicemails(accountModel.getAccountId(), vmboxId,
                    createVoicemailsUpdateModel(messages, isNew ? "new" : "saved")));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * A null folder leaves the folder out of the body, as a delete needs only the message ids.
     */
    private VoicemailsUpdateModel createVoicemailsUpdateModel(ArrayList<VoicemailModel> messages, String folder) {
        // Ids keep the order of messages. An empty list still yields a model with an empty id
        // list, and the request is still sent. messages itself must be non-null.
        List<String> ids = new ArrayList<>();
        for (VoicemailModel message : messages) {
            ids.add(message.getWebId());
        }
        VoicemailsUpdateModel model = new VoicemailsUpdateModel();
        // Data is an inner class of VoicemailsUpdateModel, so it is created through the model
        // instance.
        VoicemailsUpdateModel.Data data = model.new Data();
        data.setFolderName(folder);
        data.setMessagesIds(ids);
        model.setData(data);
        return model;
    }

    public OomaPhoneNumbersSpnModel getPhoneNumbers(String accountId) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getNumbers(accountId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public KazooUserWebModel getUser(String accountId, String userId) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getUser(accountId, userId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * This and the messaging methods below return the raw body as a UTF-8 string and leave parsing
     * to the caller. A NetworkException on the first attempt leads to up to two more attempts
     * through executeRequestWithRetry.
     */
    public String getMessages(String accountId, long endTimestamp) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.getMessages(accountId, endTimestamp, MessagingApiFilter.ALL.getValue())));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * senderIdentity and limit are passed through to select whose threads are listed and how many.
     */
    public String getThreads(String rowKey, String senderIdentity, int limit) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.getThreads(rowKey, true, senderIdentity, limit)));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * The same request as getThreads, but without a sender identity.
     */
    public String getFirstThreadsPage(String rowKey, int limit) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.getThreads(rowKey, true, limit)));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * responseEndKey continues the listing from the end of a previous page.
     * getFirstMessagePageForRemoteNumbers sends the same query without it.
     */
    public String getMessagesForRemoteNumbers(String rowKey, List<String> remoteNumbers, int limit, String responseEndKey) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.getMessagesForRemoteNumbers(rowKey, convertToString(remoteNumbers), limit, responseEndKey, MessagingApiFilter.ALL.getValue())));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Gson writes the list as a JSON array, which is then percent-encoded. For example,
     * ["100","200"] becomes %5B%22100%22%2C%22200%22%5D. Every Java platform supports UTF-8, so
     * the catch branch is not expected to run.
     */
    private String convertToString(List<String> numbers) {
        String json = new Gson().toJson(numbers);
        try {
            return URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getFirstMessagePageForRemoteNumbers(String rowKey, List<String> remoteNumbers, int limit) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.getMessagesForRemoteNumbers(rowKey, convertToString(remoteNumbers), limit, MessagingApiFilter.ALL.getValue())));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Returns the unread field of the parsed response. The call is retried like the other
     * messaging requests.
     */
    public int getUnreadMessagesCount(String rowKey) throws IOException, NetworkException {
        try {
            return executeRequestWithRetry(this.mApiService.getUnreadMessagesCount(rowKey, true)).getUnread();
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * The first attempt uses original(), which builds a fresh call from the message. Each retry
     * goes through transform, which first sets the retry flag on the caller's message. A message
     * that needed a retry therefore stays flagged after this returns. The 2 allows at most two
     * retries.
     */
    public String sendMessage(final PostMessageModel message) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(new RetryRequest<ResponseBody>() {
                @Override
                Call<ResponseBody> original() {
                    return WebAPIManager.this.mApiService.sendMessage(WebAPIManager.this.getMessageContainer(message));
                }

                // Retried sends are flagged so the server can recognise them.
                @Override
                public Call<ResponseBody> transform() {
                    message.setRetry(true);
                    return WebAPIManager.this.mApiService.sendMessage(WebAPIManager.this.getMessageContainer(message));
                }
            }, false, 2));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public String markAsDelivered(EditMessageModel editMessageModel) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.markAsDelivered(getMessageContainer(editMessageModel))));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public String markAsRead(EditMessageOrThreadModel editMessageOrThreadModel) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.markAsRead(getMessageContainer(editMessageOrThreadModel))));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public String markAsUnRead(EditMessageModel editMessageModel) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.markAsUnread(getMessageContainer(editMessageModel))));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    public String deleteMessages(EditMessageOrThreadModel model) throws IOException, NetworkException {
        try {
            return getResponseStr(executeRequestWithRetry(this.mApiService.deleteMessage(getMessageContainer(model))));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * No try here, so connection failures are neither logged nor notified by this method.
     */
    public KazooMediaData uploadMediaToKazoo(KazooUploadMediaModel model) throws IOException, NetworkException {
        return executeRequest(this.mApiService.uploadMediaToKazoo(model), false);
    }

    /**
     * The form fields come from the signed metadata and the file becomes the "file" part.
     * executeAmzRequest runs the call with no logging or notification on failure.
     */
    public void uploadMediaToAmazon(String userId, String url, String mimeType, KazooMediaData.AmzMetadata metadata, File file) throws IOException, NetworkException {
        executeAmzRequest(this.mAmazonService.uploadFile(url, createParametersMap(metadata, userId, mimeType), createRequestPartFromFile(mimeType, file)));
    }

    public KazooDownloadMediaData downloadMediaFromKazoo(String mediaId, String accountId) throws IOException, NetworkException {
        return executeRequest(this.mApiService.getMediaFromKazoo(mediaId, accountId), false);
    }

    /**
     * The returned ResponseBody holds an open stream. Under OkHttp's rules the caller must read
     * and close it to release the connection.
     */
    public ResponseBody downloadMediaFromAmazon(String downloadUrl) throws IOException, NetworkException {
        return executeAmzRequest(this.mAmazonService.downloadMedia(downloadUrl));
    }

    /**
     * Unlike the other media calls, a connection failure here is logged and notified before it is
     * rethrown.
     */
    public void deleteMedia(String accountId, String downloadUrl) throws IOException, NetworkException {
        try {
            executeRequest(this.mApiService.deleteMedia(accountId, downloadUrl), false);
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Gets the account's feature settings for the given extension, with the usual
     * connection-failure handling.
     */
    public AccountSettingsModel getAccountSettings(String accountId, String extension) throws IOException, NetworkException {
        try {
            return executeRequest(this.mApiService.getOomaMobileFeatures(accountId, extension));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so the fields are written in the order listed. metadata
     * must be non-null. Its values must match what the storage service signed, because the policy
     * and signature fields cover them.
     */
    private Map<String, RequestBody> createParametersMap(KazooMediaData.AmzMetadata metadata, String userId, String contentType) {
        Map<String, RequestBody> partMap = new LinkedHashMap<>();
        partMap.put("Content-Type", createRequestPartFromString(contentType));
        partMap.put("x-amz-meta-userid", createRequestPartFromString(userId));
        partMap.put("key", createRequestPartFromString(metadata.getKey()));
        partMap.put("bucket", createRequestPartFromString(metadata.getBucket()));
        partMap.put("x-amz-algorithm", createRequestPartFromString(metadata.getAmzAlgorithm()));
        partMap.put("x-amz-credential", createRequestPartFromString(metadata.getAmzCredential()));
        partMap.put("x-amz-date", createRequestPartFromString(metadata.getAmzDate()));
        partMap.put("Policy", createRequestPartFromString(metadata.getPolicy()));
        partMap.put("x-amz-signature", createRequestPartFromString(metadata.getAmzSignature()));
        return partMap;
    }

    /**
     * MultipartBody.FORM is multipart/form-data, so each value becomes a plain text part of the
     * upload form.
     */
    private RequestBody createRequestPartFromString(String string) {
        return RequestBody.create(MultipartBody.FORM, string);
    }

    private MultipartBody.Part createRequestPartFromFile(String contentType, File file) {
        // MediaType.parse returns null for a string it cannot parse, and the file part is then
        // sent without a content type. The part is named "file" and uses the file's own name as
        // its filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse(contentType), file);
        return MultipartBody.Part.createFormData("file", file.getName(), requestFile);
    }

    /**
     * request(Long.MAX_VALUE) reads until the end of the stream, so the whole body is buffered.
     * Reading from a clone leaves the source's own buffer unconsumed.
     */
    private String getResponseStr(ResponseBody response) throws IOException {
        BufferedSource source = response.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer().clone();
        return buffer.readString(UTF8);
    }

    /**
     * Wraps any message model as the container's message data, which is the body shape used for
     * send, mark and delete calls.
     */
    private MessageContainer getMessageContainer(AbsMessageModel messageModel) {
        MessageContainer messageContainer = new MessageContainer();
        messageContainer.setMessageData(messageModel);
        return messageContainer;
    }

    /**
     * Both flags are false, and there is no catch, so storage-service calls never trigger the
     * connection notification from here.
     */
    private <T> T executeAmzRequest(Call<T> request) throws IOException, NetworkException {
        return executeRequest(request, false, false);
    }

    /**
     * original() always returns the same call object, which has already run by the time a retry
     * happens. Retries therefore rely on RetryRequest.transform cloning it, since a Retrofit Call
     * can be executed only once.
     */
    private <T> T executeRequestWithRetry(final Call<T> request) throws IOException, NetworkException {
        return executeRequestWithRetry(new RetryRequest<T>() {
            @Override
            Call<T> original() {
                return request;
            }
        }, false, 2);
    }

    /**
     * Only a NetworkException from the first attempt leads to retries. An IOException from it goes
     * straight to the caller. With retryCount 2 there are at most three attempts in total.
     */
    private <T> T executeRequestWithRetry(RetryRequest<T> request, boolean isInBackground, int retryCount) throws IOException, NetworkException {
        try {
            return executeRequest(request.original(), isInBackground);
        } catch (NetworkException e) {
            return retry(request, isInBackground, retryCount);
        }
    }

    // Repeats the request up to retryCount times; server errors wait before the next attempt.
    private <T> T retry(Transformable<T> retryRequest, boolean isInBackground, int retryCount) throws IOException, NetworkException {
        // Trace for retryCount 2. Pass one: remaining 2, count 1, the call runs. After a 500 the
        // count is not zero, so the thread sleeps 2000 ms and loops. Pass two: remaining 1, count
        // 0, the call runs, and any failure is now rethrown. A retryCount of 0 breaks at once and
        // returns null.
        T result = null;
        while (true) {
            int remaining = retryCount;
            retryCount -= 1;
            if (remaining != 0) {
                try {
                    result = executeRequest(retryRequest.transform(), isInBackground);
                    break;
                } catch (Network500Exception e) {
                    if (retryCount == 0) {
                        throw e;
                    }
                    try {
                        Thread.sleep(WAIT_BEFORE_RETRY_INTERVAL);
                    } catch (InterruptedException e2) {
                        ASLog.e("InterruptedException occurred during retry an HTTP request.");
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                } catch (IOException | NetworkException e3) {
                    if (retryCount == 0) {
                        throw e3;
                    }
                }
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Lists the account's parked call slots, with the usual connection-failure handling.
     */
    public List<ParkedSlot> getParkedSlots(String accountId) throws NetworkException, IOException {
        try {
            return executeRequest(this.mApiService.getParkedSlots(accountId));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request: " + e.getMessage(), e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Writes the DND timeout for the current device. Both ids come from accountModel, which must
     * be non-null.
     */
    DndTimeoutWebModel updateKazooDeviceDnd(AccountModel accountModel, DndTimeoutWebModel dndTimeoutWebModel) throws NetworkException, IOException {
        try {
            return execute(this.mApiService.updateKazooDeviceDnd(accountModel.getAccountId(), accountModel.getDeviceId(), dndTimeoutWebModel));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Reads the DND timeout for the device named in accountModel.
     */
    DndTimeoutWebModel getKazooDeviceDnd(AccountModel accountModel) throws NetworkException, IOException {
        try {
            return execute(this.mApiService.getKazooDeviceDnd(accountModel.getAccountId(), accountModel.getDeviceId()));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * Sends a partial DND update for accountModel's device and returns the full device model from
     * the response.
     */
    KazooDeviceWithSip patchKazooDeviceDnd(AccountModel accountModel, KazooDeviceDndPatchModel kazooDeviceDndPatchModel) throws NetworkException, IOException {
        try {
            return execute(this.mApiService.patchKazooDeviceDnd(accountModel.getAccountId(), accountModel.getDeviceId(), kazooDeviceDndPatchModel));
        } catch (IOException e) {
            ASLog.e("Unable to execute retrofit request." + e);
            postConnectionErrorNotification();
            throw e;
        }
    }

    /**
     * The default transform clones the call that original() returns, so each retry runs a fresh
     * copy. Subclasses such as the one in sendMessage replace transform to rebuild the call
     * instead. The class is non-static, so each instance belongs to a manager instance.
     */
    abstract class RetryRequest<T> implements Transformable<T> {
        abstract Call<T> original();

        RetryRequest() {
        }

        @Override
        public Call<T> transform() {
            return original().clone();
        }
    }

    /**
     * The only contract retry needs: a way to get a new call for each repeated attempt.
     */
    private interface Transformable<T> {
        Call<T> transform();
    }
}
