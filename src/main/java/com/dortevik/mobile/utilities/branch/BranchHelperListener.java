package com.dortevik.mobile.utilities.branch;

/**
 * Told the referral parameters that the deep-link service resolved for the launch.
 */
public interface BranchHelperListener {

    void onBranchParamsReceived(BranchRefParams branchParams);
}
