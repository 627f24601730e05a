/*
 * Stores Branch link parameters and the first-session flag in preferences, and reads them back.
 * create links a BranchFacadeImpl to this helper, which registers itself as the facade's listener.
 * Each result is saved and then passed on to the caller's listener.
 */
package com.dortevik.mobile.utilities.branch;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;

public class BranchIOHelper implements BranchFacade.BranchFacadeListener{

    private final static String KEY_COMPANY_NUMBER = "company_number";
    private final static String KEY_EXTENSION = "extension";
    private final static String KEY_CELLULAR_NUMBER= "cellular_number";
    private final static String KEY_IS_FIRST_SESSION= "first_session";

    private BranchFacade mBranchFacade;
    private BranchHelperListener mListener;

    /**
     * Builds the helper on the real Branch SDK.
     */
    public static BranchIOHelper create(BranchHelperListener listener){
        return new BranchIOHelper(new BranchFacadeImpl(), listener);
    }

    /* package */ BranchIOHelper(BranchFacade branchFacade, BranchHelperListener listener){
        mBranchFacade = branchFacade;
        mBranchFacade.setListener(this);
        mListener = listener;
    }

    public void requestBranchParams(Uri data, Activity activity){
        mBranchFacade.requestBranchParams(data, activity);
    }

    /**
     * Returns true until resetFirstSession runs or a Branch request succeeds.
     */
    public static boolean isFirstSession() {
       return ((IPreferenceManager) ServiceManager.getInstance().getManager("preference")).getBoolean(KEY_IS_FIRST_SESSION, true);
    }

    public static void resetFirstSession() {
        ((IPreferenceManager) ServiceManager.getInstance().getManager("preference")).putBoolean(KEY_IS_FIRST_SESSION, false);
    }

    @Override
    public void onBranchParamsReceived(BranchRefParams params, boolean isError) {

        // After an error, nothing is stored and the first-session flag keeps its value.
        if(!isError){

            //save first session flag
            IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager.getInstance().getManager("preference");
            if(params != null){
                // Batch mode groups the three writes between startBatchMode and endBatchMode.
                preferenceManager.startBatchMode();
                preferenceManager.putString(KEY_COMPANY_NUMBER, params.getCompanyNumber());
                preferenceManager.putString(KEY_EXTENSION, params.getExtension());
                preferenceManager.putString(KEY_CELLULAR_NUMBER, params.getCellularNumber());
                preferenceManager.endBatchMode();
            }
            // Runs even when no link was clicked and params is null, so any successful response
            // ends the first session.
            preferenceManager.putBoolean(KEY_IS_FIRST_SESSION, false);
        }

        // The caller's listener gets params even after an error, so it must handle null.
        if(mListener != null)
            mListener.onBranchParamsReceived(params);
    }

    /**
     * Removes all three keys in one batch, so getLatestBranchParams returns null afterwards.
     */
    public static void invalidateBranchParams() {
        IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager.getInstance().getManager("preference");
        preferenceManager.startBatchMode();
        preferenceManager.removeKey(KEY_COMPANY_NUMBER);
        preferenceManager.removeKey(KEY_EXTENSION);
        preferenceManager.removeKey(KEY_CELLULAR_NUMBER);
        preferenceManager.endBatchMode();
    }

    public static BranchRefParams getLatestBranchParams() {
        BranchRefParams params = null;
        IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager.getInstance().getManager("preference");
        String companyNumber = preferenceManager.getString(KEY_COMPANY_NUMBER, "");
        // Company number decides whether anything is returned. If the stored company number is ""
        // but the extension is "12", the result is null.
        if(!TextUtils.isEmpty(companyNumber)) {
            String extension = preferenceManager.getString(KEY_EXTENSION, "");
            String cellularNumber = preferenceManager.getString(KEY_CELLULAR_NUMBER, "");
            params = new BranchRefParams(companyNumber, extension, cellularNumber);
        }
        return params;
    }
}
