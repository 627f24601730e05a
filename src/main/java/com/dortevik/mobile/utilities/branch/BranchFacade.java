/*
 * Wraps the Branch SDK behind one request method and holds a single listener. requestBranchParams
 * asynchronously reports the link parameters to that listener.
 */
package com.dortevik.mobile.utilities.branch;

import android.app.Activity;
import android.net.Uri;

abstract class BranchFacade {

    /**
     * Only one listener is kept, and a later setListener replaces it.
     */
    private BranchFacadeListener mListener;

    void setListener(BranchFacadeListener listener){
        mListener = listener;
    }

    BranchFacadeListener getListener(){
        return mListener;
    }

    abstract void requestBranchParams(Uri data, Activity activity);

    interface BranchFacadeListener {
        void onBranchParamsReceived(BranchRefParams params, boolean isError);
    }
}
