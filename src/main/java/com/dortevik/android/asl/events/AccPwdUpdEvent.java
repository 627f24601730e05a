/*
 * Carries the outcome of an account password update: a JobResult passed up to NetworkResultEvent,
 * a force flag, and an optional AccountModel.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.AccountModel;

public class AccPwdUpdEvent extends NetworkResultEvent {
    /**
     * Stays null when the two-argument constructor is used; only the three-argument constructor
     * sets it.
     */
    private AccountModel mAccountModel;

    private final boolean mIsForce;

    public AccPwdUpdEvent(JobResult result, boolean isForce) {
        super(result);
        mIsForce = isForce;
    }

    public AccPwdUpdEvent(JobResult result, AccountModel accountModel, boolean isForce) {
        this(result, isForce);
        mAccountModel = accountModel;
    }

    public boolean getForceStatus() {
        return mIsForce;
    }

    public AccountModel getAccountModel() {
        return mAccountModel;
    }
}
