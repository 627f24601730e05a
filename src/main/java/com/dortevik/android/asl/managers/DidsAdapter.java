/*
 * Refreshes the current account's DIDs from the numbers of the messaging boxes held by the
 * messaging settings manager, and reports the outcome on the event bus. updateDidsWithStatus
 * rewrites the locally stored DID rows and sets the account's DID status and list. It keeps the
 * selected messaging DID while that DID is still offered and otherwise lets DidSelector pick a new
 * one. It then saves the account, reconfigures messaging if the DID changed, and posts
 * GetDidsEvent. When one non-empty DID is replaced by another, it also posts DidsChangedEvent.
 */
package com.dortevik.android.asl.managers;

import android.text.TextUtils;

import com.dortevik.android.asl.events.DidsChangedEvent;
import com.dortevik.android.asl.events.GetDidsEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.DidModel;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.MMLogHelper;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DidsAdapter {
    private final IMessagingSettingsManager messagingSettingsManager;
    private final IAccountManager accountManger;
    private final IMessagingManager messagingManager;
    private final ModelStorageManager storageManager;

    /**
     * Each manager is looked up by key and cast, so a key bound to another type fails here with
     * ClassCastException. DidSelector additionally needs the account manager to be the concrete
     * AccountManager.
     */
    public DidsAdapter() {
        messagingSettingsManager = (IMessagingSettingsManager) ServiceManager.getInstance()
                .getManagerV2("messaging_setting_manager");
        accountManger = (IAccountManager) ServiceManager.getInstance()
                .getManager("account");
        storageManager = (ModelStorageManager) ServiceManager.getInstance()
                .getManager("model_storage");
        messagingManager = (IMessagingManager) ServiceManager.getInstance()
                .getManager("messaging_manager");
    }

    /**
     * Results are handled on an io thread after observeOn. Callers should therefore wait for
     * GetDidsEvent rather than read the account when this method returns.
     */
    public void updateDidsWithStatus() {
        final AccountModel account = accountManger.getCurrentAccount();

        final JobResult result = new JobResult();

        final DidsWithStatus didsWithStatus = new DidsWithStatus();

        didsWithStatus.setDidStatus(DidsWithStatus.DidStatus.NOT_AVAILABLE);

        // With no account, the event is posted at once with status NOT_AVAILABLE, no list and
        // result as constructed.
        if (account == null) {
            ServiceManager.getInstance().getEventBus().post(new GetDidsEvent(didsWithStatus, result));
            return;
        }

        // take(1) handles only the first emitted list. observeOn moves storage and account writes
        // onto an io thread.
        // The boxes that the messaging settings manager holds now.
        Observable.fromIterable(messagingSettingsManager.getAllBoxIds())
                .flatMapMaybe(boxId -> Maybe.fromCallable(() -> messagingSettingsManager.getBoxById(boxId)))
                .toList().toObservable()
                .observeOn(Schedulers.io())
                .take(1)
                .subscribe(
                        list -> {
                            ArrayList<String> didsList = parseDidNumbers(list);
                            // Success is set even when no box has a number. An empty list is
                            // reported as NOT_SUPPORTED, not as a failure.
                            result.setSuccess(true);
                            didsWithStatus.setDidsList(didsList);

                            // Stored rows are replaced before the status branch, so an empty
                            // result also clears the rows for this login and extension.
                            updateDidsLocal(didsList, account.getLogin(), account.getExtension());

                            // With no DIDs, a null resetDid together with NOT_SUPPORTED clears the
                            // account's messaging DID, and no DidsChangedEvent is sent.
                            if (CollectionUtils.isNullOrEmpty(didsList)) {
                                didsWithStatus.setDidStatus(DidsWithStatus.DidStatus.NOT_SUPPORTED);
                                updateAccountWithDidStatus(account, didsWithStatus, null);
                                accountManger.updateAccount(account);
                                ServiceManager.getInstance().getEventBus().post(new GetDidsEvent(didsWithStatus, result));
                            } else {
                                didsWithStatus.setDidStatus(DidsWithStatus.DidStatus.SUCCESS);
                                String oldDid = account.getMessagingDID();
                                String newDid = oldDid;
                                if (shouldResetCurrentDid(oldDid, didsList)) {
                                    newDid = new DidSelector((AccountManager) accountManger).select(didsList);
                                }

                                MMLogHelper.logMMMsgConfiguration(didsWithStatus.getDidStatus());

                                // The DID must be written to the account before updateAccount so
                                // that the saved account carries it.
                                updateAccountWithDidStatus(account, didsWithStatus, newDid);
                                accountManger.updateAccount(account);
                                // Example: if old DID A is still in the list, newDid stays A, so
                                // there is no setup and no DidsChangedEvent. If the old DID was
                                // empty and B is chosen, setup runs but only GetDidsEvent is
                                // posted.
                                DidChangedStatus didChangedStatus = isDidsChanged(oldDid, newDid);
                                if (didChangedStatus.isDidChanged) {
                                    messagingManager.setupDIDNumber(newDid);
                                }

                                // GetDidsEvent is posted after the account is saved and messaging
                                // is set up, and before any DidsChangedEvent.
                                ServiceManager.getInstance().getEventBus().post(new GetDidsEvent(didsWithStatus, result));
                                if (didChangedStatus.requireNotify) {
                                    ServiceManager.getInstance().getEventBus().post(new DidsChangedEvent(oldDid, newDid));
                                }
                            }
                        },

                        error -> {
                            // Only IOException and NetworkException are logged, and only
                            // IOException sets the io-error flag on result. This handler posts no
                            // event.
                            if (error instanceof IOException) {
                                ASLog.e("Connection error occurred getting dids.", error);
                                result.setIoError(true);
                            } else if (error instanceof NetworkException) {
                                ASLog.e("Network error occurred getting dids.", error);
                            }
                        }
                );
    }

    /**
     * Boxes with a blank number are skipped, and the rest are converted to messaging format, the
     * same form DidSelector compares. Duplicates are kept.
     */
    private ArrayList<String> parseDidNumbers(List<MessagingBoxDomainModel> infoModelList) {
        ArrayList<String> didsList = new ArrayList<>();
        if (!(CollectionUtils.isNullOrEmpty(infoModelList))) {
            for (MessagingBoxDomainModel boxInfoModel : infoModelList) {
                if (!TextUtils.isEmpty(boxInfoModel.getNumber())) {
                    didsList.add(PhoneNumberFormatter.getMessagingFormatNumber(boxInfoModel.getNumber()));
                }
            }
        }
        return didsList;
    }

    /**
     * Rows are deleted before inserting, so the stored set mirrors didsList. Each new row carries
     * the same login and extension.
     */
    private void updateDidsLocal(ArrayList<String> didsList, String accountLogin, String extension) {
        deleteDidsLocal(accountLogin, extension);
        if (!CollectionUtils.isNullOrEmpty(didsList)) {
            ArrayList<DidModel> didsModelList = new ArrayList<>();
            for (String didNumber : didsList) {
                DidModel dids = new DidModel();
                dids.setDid(didNumber);
                dids.setAccountLogin(accountLogin);
                dids.setExtension(extension);
                didsModelList.add(dids);
            }

            storageManager.insertData(didsModelList);
        }
    }

    private void deleteDidsLocal(String accountLogin, String extension) {
        // deleteData receives a DidModel with only login and extension set; its did field is left
        // unset.
        DidModel DidsModel = new DidModel();
        DidsModel.setAccountLogin(accountLogin);
        DidsModel.setExtension(extension);
        storageManager.deleteData(DidsModel);
    }

    /**
     * True when oldDid is blank or no longer in the list. The list check is exact string equality.
     */
    private boolean shouldResetCurrentDid(String oldDid, ArrayList<String> didsList) {
        return TextUtils.isEmpty(oldDid) || !didsList.contains(oldDid);
    }

    /**
     * A blank resetDid leaves the messaging DID unchanged, unless the status is NOT_SUPPORTED, in
     * which case the DID is cleared.
     */
    private void updateAccountWithDidStatus(AccountModel account, DidsWithStatus didsWithStatus, String resetDid) {
        if (null != account && null != didsWithStatus) {
            DidsWithStatus.DidStatus didStatus = didsWithStatus.getDidStatus();
            account.setDidStatus(didStatus);
            account.setDids(didsWithStatus.getDidsList());
            if (!TextUtils.isEmpty(resetDid)) {
                account.setMessagingDID(resetDid);
            } else if (didStatus == DidsWithStatus.DidStatus.NOT_SUPPORTED) {
                account.setMessagingDID(null);
            }
        }
    }

    /**
     * ContactUtils.compareNumbers is consulted only when both DIDs are non-empty; a blank on
     * exactly one side counts as a change. requireNotify also needs both sides non-empty, so
     * setting a first DID or clearing one never sends DidsChangedEvent.
     */
    private DidChangedStatus isDidsChanged(String oldDid, String newDid) {
        boolean isOldDidEmpty = TextUtils.isEmpty(oldDid);
        boolean isNewDidEmpty = TextUtils.isEmpty(newDid);
        boolean isDidChanged = isOldDidEmpty ? !isNewDidEmpty : (isNewDidEmpty
                || !ContactUtils.compareNumbers(oldDid, newDid));
        boolean requireNotify = !isOldDidEmpty && !isNewDidEmpty && isDidChanged;
        return new DidChangedStatus(isDidChanged, requireNotify);
    }

    /**
     * Pair of flags returned by isDidsChanged; requireNotify is true only when isDidChanged is.
     */
    private  static  class DidChangedStatus {
        private  final boolean isDidChanged;
        private  final boolean requireNotify;

        DidChangedStatus(boolean isDidChanged, boolean requireNotify) {
            this.isDidChanged = isDidChanged;
            this.requireNotify = requireNotify;
        }
    }
}
