package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.models.AccountModel;

import java.util.List;

/**
 * The signed-in accounts kept on the device: the current account (with or without its secrets),
 * loading it from the server, and storing changes.
 */
public interface ICommonAccountManager extends IManager {

    AccountModel getAccount(String phoneNumber, String extension);

    AccountModel getCurrentAccount();

    /** The current account with its decrypted passwords. */
    AccountModel getCurrentAccountFullCredentials();

    /** The current account with its SIP credentials. */
    AccountModel getCurrentAccountSip();

    void setCurrentAccount(AccountModel account);

    List<AccountModel> getAllAccounts();

    List<AccountModel> getAllAccountsWithoutCredentials();

    boolean updateAccount(AccountModel accountModel);

    boolean updateAccountFullCredentials(AccountModel accountModel);

    boolean removeAccount(AccountModel accountModel);

    /** Loads the current account's data from the server. */
    void requestAccount();

    void requestAccountFullCredentials();

    boolean isAccountRequestInProgress();

    void updateCallingMode(AccountModel.CallMode callMode);

    void updatePassword(String newPassword, boolean forceTokenUpdate);
}
