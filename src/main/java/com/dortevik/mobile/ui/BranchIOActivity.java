/*
 * Handles an incoming deep link and then hands off to the login screen. The screen is locked to
 * portrait. onCreate goes straight to login when the launch came from recents, there is no
 * network, or a session is already active. Otherwise onStart shows a progress dialog and asks
 * BranchIOHelper to resolve the intent's data URI. The onBranchParamsReceived callback then closes
 * the dialog and opens login. The received params are not used here.
 */
package com.dortevik.mobile.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.utils.NetworkConnectionHelper;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.login.main.view.LoginActivity;
import com.dortevik.mobile.utilities.branch.BranchHelperListener;
import com.dortevik.mobile.utilities.branch.BranchIOHelper;
import com.dortevik.mobile.utilities.branch.BranchRefParams;

public class BranchIOActivity extends AppCompatActivity implements BranchHelperListener {

    private MaterialDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
        // Bitwise test of the launch flags: any nonzero result means the activity was reopened
        // from history rather than by a fresh link.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
                || !NetworkConnectionHelper.isNetworkAvailable(this) || loginManager.isUserSessionActive()) {
            startLoginActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mProgressDialog = MaterialDialogFragment.createProgressDialog(this, getString(R.string.loading),
                getString(R.string.dlg_msg_please_wait));
        mProgressDialog.show(getSupportFragmentManager());
        // Reads the data URI from getIntent(), which onNewIntent replaces, so the most recently
        // delivered link is the one resolved.
        BranchIOHelper.create(this).requestBranchParams(getIntent().getData(), this);
    }

    @Override
    public void onBranchParamsReceived(BranchRefParams branchParams) {
        // The dialog may already be gone if onPause dismissed it, so it is dismissed only while
        // still added. The state-loss variant avoids an exception if state was already saved.
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismissAllowingStateLoss();
        }
        startLoginActivity();
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so Back from login cannot
        // return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Keeps getIntent() pointing at the newest intent for the request made in the next
        // onStart.
        this.setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mProgressDialog != null && mProgressDialog.isAdded()) {
            mProgressDialog.dismissAllowingStateLoss();
        }
    }
}
