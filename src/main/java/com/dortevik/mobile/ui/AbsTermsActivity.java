package com.dortevik.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.events.AccTermsUpdEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.NetworkError;
import com.dortevik.mobile.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Shows the terms the user has to accept, one page after another, in a WebView. Accepting sends
 * the accepted calling mode to the server; when the last page is accepted the screen closes with
 * RESULT_OK. Declining closes it with RESULT_CANCELED.
 */
public abstract class AbsTermsActivity extends BaseActivity {

    private static final String LOG_TAG = "AbsTermsActivity: ";

    public enum TermsType {
        EMERGENCY,
        EULA,
        UNKNOWN
    }

    protected WebView mWebView;

    /**
     * The pages to accept, in order; mCurrentPosition is the one shown.
     */
    protected final ArrayList<String> mTermsURLs = new ArrayList<>();

    protected int mCurrentPosition = 0;

    /**
     * The calling mode that accepting the terms turns on.
     */
    protected AccountModel.CallMode mCallMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTermsAccepted()) {
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        setContentView(R.layout.activity_terms);
        initFields(getIntent().getExtras());
        initViews();
        fillTermsList();
        if (mTermsURLs.isEmpty()) {
            ASLog.e(LOG_TAG + "onCreate: no terms to show");
            return;
        }
        loadUrl();
    }

    /**
     * Reads what the screen needs from the intent extras (which may be null).
     */
    protected void initFields(@Nullable Bundle extras) {
        mCurrentPosition = 0;
    }

    protected void initViews() {
        final Toolbar toolbar = findViewById(R.id.terms_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        mWebView = findViewById(R.id.terms_web_view);
    }

    protected abstract TermsType getTermsType();

    protected abstract boolean isTermsAccepted();

    protected abstract void fillTermsList();

    protected abstract void loadUrl();

    protected abstract void enableButtons(boolean enabled);

    protected abstract void showProgress();

    protected abstract void dismissProgress();

    /**
     * Sends the acceptance; the answer comes back as an AccTermsUpdEvent.
     */
    protected void onAcceptButtonClicked() {
        ASLog.d(LOG_TAG + "onAcceptButtonClicked: " + getTermsType());
        enableButtons(false);
        showProgress();
        final IAccountManager accountManager =
                (IAccountManager) ServiceManager.getInstance().getManager("account");
        accountManager.updateCallingMode(mCallMode);
    }

    protected void onDeclineButtonClicked() {
        ASLog.d(LOG_TAG + "onDeclineButtonClicked: " + getTermsType());
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * On success the next page is shown, or the screen closes after the last one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccTermsUpdEvent(AccTermsUpdEvent event) {
        dismissProgress();
        if (!event.getStatus().isSuccess()) {
            enableButtons(true);
            return;
        }
        if (mCurrentPosition + 1 < mTermsURLs.size()) {
            mCurrentPosition++;
            loadUrl();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onDeclineButtonClicked();
    }
}
