/*
 * Declares the account-preference operations in three styles: *Local getters that read the copy
 * stored on the device, network calls that throw IOException or NetworkException, and calls that
 * wrap the outcome in a Result. Several server calls take the AccountModel or account id they
 * address, while most Async variants take no account.
 */
package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel;
import com.dortevik.android.asl.errorhandling.domain.Result;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.models.DndPeriod;
import com.dortevik.android.asl.models.DndState;
import com.dortevik.android.asl.models.accountprefs.VerificationType;
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel;
import com.dortevik.android.asl.models.webapi.AdvancedModel;
import com.dortevik.android.asl.models.webapi.BasicModel;
import com.dortevik.android.asl.models.webapi.KazooDeviceModel;
import com.dortevik.android.asl.models.webapi.KazooDeviceWithSip;
import com.dortevik.android.asl.network.exceptions.NetworkException;

import java.io.IOException;

/**
 * Account preferences ("account_prefs"): voicemail, call forwarding, caller id, cellular calling
 * mode, do-not-disturb and the Kazoo device, kept locally and on the server. The *Async methods
 * post their result on the event bus.
 */
public interface IAccountPreferencesManager extends IManager {

    // voicemail
    void updateVoicemailPreferencesAsync(VoicemailAccountPreferencesModel model, boolean isFromSettings);

    void updateVoicemailPreferences(boolean forwardToMyEmail);

    VoicemailAccountPreferencesModel getVoicemailPreferencesLocal();

    /**
     * Unlike getVoicemailPreferencesLocal, this asks the server and passes its network failures to
     * the caller as checked exceptions.
     */
    VoicemailAccountPreferencesModel getVoicemailPreferencesFromWeb(String accountID, String extension, String userID)
            throws IOException, NetworkException;

    void validateAndSetupDefaultPickupSetting();

    // call forwarding
    CallForwardingPreferencesModel getCallForwardingPreferencesLocal(String forwardId);

    // basic and advanced (caller id)
    BasicModel getBasicPreferencesLocal();

    /**
     * The caller supplies the account and gets the updated AdvancedModel or the error as a Result,
     * whereas updateOutgoingCallerIdAsync takes no account.
     */
    Result<AdvancedModel> updateOutgoingCallerId(AccountModel currentAccount, String outgoingCallerId, boolean blockCallerId);

    void updateOutgoingCallerIdAsync(String outgoingCallerId, boolean blockCallerId);

    Result<AdvancedModel> getAdvancedPreferences();

    AdvancedModel getAdvancedPreferencesLocal();

    void getCallerIdInfoAsync();

    /**
     * CallerIdDomainModel has no import, so it is a type of this same package.
     */
    Result<CallerIdDomainModel> getAccountCallerId(AccountModel currentAccount);

    Result<String> getCompanyNumber(AccountModel currentAccount);

    Result<Boolean> getMfaFlag(AccountModel currentAccount);

    // cellular
    void getCellularVerificationCode(String cellularNumber, VerificationType type);

    CellularConfig.CallingPreference getCallingModeLocal();

    CellularConfig getCellularConfigLocal();

    void updateCellularConfigAsync(CellularConfig cellCfg);

    void updateRoamingCheckTimestamp();

    void resetRoamingCheckTimestamp();

    boolean needNotifyAboutRoaming();

    // Kazoo device and account
    KazooDeviceModel getKazooDeviceByHwId(AccountModel currentAccount) throws IOException, NetworkException;

    KazooDeviceWithSip getKazooDeviceByDeviceId(String accountId, String deviceId) throws IOException, NetworkException;

    /**
     * dryRun is a boxed Boolean, so the signature admits null, and the two-argument default passes
     * false.
     */
    KazooDeviceWithSip updateKazooDevice(KazooDeviceWithSip kazooDeviceWithSip, AccountModel accountModel, Boolean dryRun)
            throws IOException, NetworkException;

    /** Stores the device on the server (not a dry run). */
    default KazooDeviceWithSip updateKazooDevice(KazooDeviceWithSip kazooDeviceWithSip, AccountModel accountModel)
            throws IOException, NetworkException {
        // Implementers need only the three-argument form, and its exceptions pass through
        // unchanged.
        return updateKazooDevice(kazooDeviceWithSip, accountModel, false);
    }

    /**
     * The boxed Integer may be null, and unboxing it straight into an int would throw
     * NullPointerException.
     */
    Integer getCallParkPrefix(String accountId) throws IOException, NetworkException;

    void getKazooAccountSettingsAsync();

    void getKazooChannelsAsync();

    void setCurrentAccountOnboardingPassedAsync();

    // do not disturb
    void updateDndMode(boolean isEnabled, AccountModel account);

    /**
     * Returns the state directly, unlike the two Kazoo DND calls below, which wrap theirs in a
     * Result.
     */
    DndState migrateToDndPeriod(AccountModel currentAccount);

    /**
     * customTimeout is a boxed Long, so the signature allows null.
     */
    Result<DndState> updateKazooDeviceDnd(Long customTimeout, DndPeriod period, AccountModel account);

    Result<DndState> getKazooDeviceDnd(AccountModel account);
}
