/*
 * Shows the emergency-calling notice in a web view inside a fixed bottom sheet and lets the user
 * accept it or close the screen. fillTermsList builds mTermsURLs, and loadUrl reads the entry at
 * mCurrentPosition from it, so the two methods must agree on positions. getTermsType and onStart
 * map the same positions to a terms type and a logged screen. The web view callbacks and
 * pull-to-refresh all drive the single swipe-layout spinner. The accept button starts disabled and
 * is enabled only once a non-empty URL is handed to the web view, then disabled again on a
 * connection-level load error.
 */
package com.dortevik.mobile.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.events.AccTermsUpdEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.legal.LegalInteractor;
import com.dortevik.android.asl.legal.LegalType;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.network.ConnectivityManager;
import com.dortevik.android.asl.utils.NetworkError;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.LocalizationUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TermsActivity extends AbsTermsActivity implements SwipeRefreshLayout.OnRefreshListener,
        OomaWebViewClient.WebViewHolder {
    /**
     * Position indexes shared by getTermsType, onStart and loadUrl; fillTermsList only ever adds
     * the emergency URL, so it lands at index 0.
     */
    protected static final int EMERGENCY_POSITION = 0;
    private static final int EULA_POSITION = 1;
    protected ProgressMaterialButton mButton;
    private SwipeStateRefreshLayout mSwipeLayout;
    private View mBehaviorLayout;

    @Override
    protected void initFields(Bundle extras) {
        super.initFields(extras);
        // Accepting this screen covers both call directions, which matches isTermsAccepted
        // requiring both the inbound and outbound flags.
        mCallMode = AccountModel.CallMode.INBOUND_AND_OUTBOUND;
    }

    @Override
    protected void enableButtons(boolean enabled) {
        mButton.setEnabled(enabled);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mSwipeLayout = (SwipeStateRefreshLayout) findViewById(R.id.refresh);
        mSwipeLayout.setOnRefreshListener(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.EmergencyCallingNotice);
        }

        // The client reports page start, finish and errors back through this activity's
        // WebViewHolder methods, which drive the spinner and the buttons.
        mWebView.setWebViewClient(new OomaWebViewClient(this, this));
        mWebView.getSettings().setJavaScriptEnabled(true);

        mButton = (ProgressMaterialButton) findViewById(R.id.terms_accept_view);
        mButton.setOnClickListener(v -> onAcceptButtonClicked());
        // Kept disabled until loadUrl actually starts loading a non-empty URL.
        enableButtons(false);

        mBehaviorLayout = findViewById(R.id.layout);
        // The sheet is forced open and cannot be dragged, so the notice stays fully expanded.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(mBehaviorLayout);
        behavior.setDraggable(false);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    protected TermsType getTermsType() {
        // Any position other than 0 or 1 yields UNKNOWN rather than failing.
        switch (mCurrentPosition) {
            case EMERGENCY_POSITION:
                return TermsType.EMERGENCY;
            case EULA_POSITION:
                return TermsType.EULA;
            default:
                return TermsType.UNKNOWN;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance()
                .getManager("logger");
        // Only the two known positions are logged; any other position logs nothing.
        if (mCurrentPosition == EMERGENCY_POSITION) {
            logger.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_911_DISCLAIMER);
        } else if (mCurrentPosition == EULA_POSITION) {
            logger.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_LEGAL);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_terms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the close item is handled, and it counts as declining; true is returned for every
        // item, so nothing else reaches the default handling.
        if (id == R.id.action_close) {
            onDeclineButtonClicked();
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's own history and leaves the screen only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isTermsAccepted() {
        IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance()
                .getManager("account");
        AccountModel account = accountManager.getCurrentAccount();
        // A missing account counts as not accepted; otherwise all three acceptance flags must be
        // set.
        return account != null && account.isInboundAccepted() && account.isOutboundAccepted()
                && account.is911Accepted();
    }

    @Override
    protected void showProgress() {
        mButton.setLoading(true);
    }

    @Override
    protected void dismissProgress() {
        mButton.setLoading(false);
    }

    @Override
    protected void fillTermsList() {
        final LegalInteractor legalInteractor = new LegalInteractor();
        final String emergencyUrl = legalInteractor.getUrl(LegalType.Emergency);
        // An empty or null URL is skipped, leaving the list shorter.
        if (!TextUtils.isEmpty(emergencyUrl)) {
            mTermsURLs.add(emergencyUrl);
        }
    }

    @Override
    protected void loadUrl() {
        final String url = mTermsURLs.get(mCurrentPosition);
        final ConnectivityManager connectivityManager = (ConnectivityManager) ServiceManager.getInstance()
                .getManagerV2("connectivityManager");
        // With no network the user gets an airplane-mode or a no-connection dialog and the spinner
        // is stopped, but the load below still runs regardless.
        if (!connectivityManager.isNetworkAvailable()) {
            showNetworkErrorDialog(connectivityManager.isAirplaneModeEnabled()
                    ? NetworkError.AIRPLANE_CONNECTION_ERROR : NetworkError.NO_NETWORK_CONNECTION_ERROR);
            mSwipeLayout.setRefreshing(false);
        }
        // An empty URL leaves the web view untouched and the buttons as they were.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
            enableButtons(true);
        }
    }

    /**
     * Priority 1 makes EventBus deliver this before priority-0 subscribers on the same thread; the
     * parent handles the event first, then failures other than I/O errors get a localized error
     * dialog.
     */
    @Override
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onAccTermsUpdEvent(AccTermsUpdEvent event) {
        super.onAccTermsUpdEvent(event);
        final JobResult status = event.getStatus();
        if (!status.isSuccess() && !status.isIoError()) {
            final MaterialDialogFragment errDialog = MaterialDialogFragment.createErrorDialog(this, null,
                    LocalizationUtils.getLocalizedError(this, status), status.getErrorCause(),
                    getString(R.string.Ok), null, null);
            errDialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onRefresh() {
        loadUrl();
    }

    @Override
    public void onReceivedError(String url, int statusCode) {
        // A negative code is treated as a connection-level failure: a bundled error page replaces
        // the content and accepting is blocked; other codes only stop the spinner.
        if (statusCode < 0) {
            mWebView.loadUrl("file:///android_asset/error.html");
            showNetworkErrorDialog(NetworkError.UNABLE_CONNECTION_ERROR);
            enableButtons(false);
        }
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onPageStarted(String url) {
        // Page start and finish, like errors, keep the pull-to-refresh spinner in step with the
        // web view.
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void onPageFinished(String url) {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public boolean showDndEnabledHeader() {
        return false;
    }
}
