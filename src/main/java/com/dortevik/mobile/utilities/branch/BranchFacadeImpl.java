/*
 * Starts a Branch session and turns its callback into BranchRefParams for the listener. Parameters
 * are built only when the session succeeded and a Branch link was clicked.
 */
package com.dortevik.mobile.utilities.branch;

import android.app.Activity;
import android.net.Uri;

import com.dortevik.android.asl.utils.ASLog;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

class BranchFacadeImpl extends BranchFacade implements Branch.BranchReferralInitListener {

    private final static String CLICKED_BRANCH_LINK = "+clicked_branch_link";
    private final static String KEY_COMPANY_NUMBER = "company_number";
    private final static String KEY_EXTENSION = "extension";
    private final static String KEY_CELLULAR_NUMBER= "cellular_number";


    @Override
    void requestBranchParams(Uri data, Activity activity){
        // Passes this object as the callback, so the result arrives in onInitFinished.
        Branch.getInstance().initSession(this, data, activity);
    }

    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {
        BranchRefParams params = null;
        if(error == null) {
            ASLog.d("Incoming Branch.IO params: " + referringParams);
            // Without a clicked link, params stays null. optString returns "" for a missing key,
            // so any field can be an empty string.
            if(referringParams != null && referringParams.optBoolean(CLICKED_BRANCH_LINK)) {
                String companyNumber = referringParams.optString(KEY_COMPANY_NUMBER);
                String extension = referringParams.optString(KEY_EXTENSION);
                String cellularNumber = referringParams.optString(KEY_CELLULAR_NUMBER);
                params = new BranchRefParams(companyNumber, extension, cellularNumber);
            }
        }
        // isError is true exactly when Branch returned an error, and params is always null in that
        // case.
        BranchFacadeListener listener = getListener();
        if (listener != null)
            listener.onBranchParamsReceived(params, error != null);
    }
}
