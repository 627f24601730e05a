/*
 * Shows the sign-up choice screen, where one button returns to login in the hosting LoginActivity
 * and the other opens the sign-up web page. Pressing sign-up records tracking and analytics events
 * and runs a background task that builds the page URI, keeps a progress dialog on screen for at
 * least two seconds, and then opens the URI in an external viewer.
 */
package com.dortevik.mobile.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialDialogFragment;
import com.dortevik.mobile.utilities.KochavaTracker;

public class SignupFragment extends Fragment implements View.OnClickListener {

    /**
     * Minimum time in milliseconds that the progress dialog stays visible.
     */
    private static final int DIALOG_DISPLAY_TIME = 2_000;

    private MaterialDialogFragment mProgressDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        Button signupBtn = (Button) view.findViewById(R.id.signup_button);
        signupBtn.setOnClickListener(this);

        Button loginBtn = (Button) view.findViewById(R.id.login_button);
        loginBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.signup_button:
                onSignupButtonClicked();
                break;
            case R.id.login_button:
                onLoginButtonClicked();
                break;
        }
    }

    /**
     * Assumes the host is a LoginActivity; any other host fails the cast.
     */
    private void onLoginButtonClicked() {
        ((LoginActivity) getActivity()).navigateToLoginScreen();
    }


    private void onSignupButtonClicked() {
        KochavaTracker.getInstance(getActivity()).event("Click on Signup Button", "");
        // execute() returns at once, so the analytics event below is logged without waiting for
        // the page to open.
        new SigningUpAsyncTask().execute();
        ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        loggerManager.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_SIGNUP, CLTypes.GaAction.GA_SIGNUP_BUTTON_CLICK);
    }

    private class SigningUpAsyncTask extends AsyncTask<Void, Void, Uri> {

        @Override
        protected void onPreExecute() {
            FragmentActivity activity = getActivity();
            // Shown on the main thread before the background work and kept in a field so
            // onPostExecute can dismiss it.
            mProgressDialog = MaterialDialogFragment.createProgressDialog(
                    activity,
                    null,
                    getString(R.string.dlg_msg_please_wait));
            mProgressDialog.show(activity.getSupportFragmentManager());
        }

        @Override
        protected Uri doInBackground(final Void... params) {
            long startTime = System.currentTimeMillis();
            Uri uri = KochavaTracker.getUri(getContext(), getString(R.string.signup_html_link));
            long stopTime = System.currentTimeMillis();
            // Pads the work out to 2000 ms: if building the URI took 300 ms the thread sleeps 1700
            // ms, and at 2000 ms or more it doesn't sleep; an interrupt is logged and ends the
            // wait early.
            long dialogDelay = stopTime - startTime;

            if (dialogDelay < DIALOG_DISPLAY_TIME) {
                try {
                    Thread.sleep(DIALOG_DISPLAY_TIME - dialogDelay);
                } catch (InterruptedException e) {
                    ASLog.e("Error occurred during additional sleep of progress dialog: " + e.getMessage());
                }
            }

            ASLog.d("Sign up Uri: " + uri.toString());
            return uri;
        }

        @Override
        protected void onPostExecute(final Uri uri) {
            // Dismisses only while the dialog is still attached, and allows state loss so this
            // works even after the activity has saved its state.
            if (mProgressDialog != null && mProgressDialog.isAdded()) {
                mProgressDialog.dismissAllowingStateLoss();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK opens the page in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            FragmentActivity activity = getActivity();
            // Skips the launch if the fragment is no longer attached to an activity; when no app
            // can open the URI, a short toast says so.
            if (activity != null && !SystemUtils.startExternalActivity(activity, intent)) {
                Toast.makeText(activity, R.string.error_no_apps_to_view_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
