/*
 * Wraps one AccountModel, set once in the constructor and returned by a final getter that
 * subclasses cannot override.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.AccountModel;

public class AccountFullCredentialsReadyEvent {

    private final AccountModel mAccount;

    public AccountFullCredentialsReadyEvent(final AccountModel account) {
        this.mAccount = account;
    }

    public final AccountModel getAccount() {
        return mAccount;
    }
}
