/*
 * Shows a help or legal page in a WebView with pull-to-refresh, taking the URL and page type from
 * intent extras and localizing the URL by replacing each %@ with a locale parameter. The first
 * load targets the given URL in the app locale when the network is up, and otherwise the page from
 * getLocalUrl in the default locale. Error callbacks from the web view client step through a
 * fallback chain of app locale, dialplan locale, then the local page, and the refresh spinner
 * follows the page start, finish and error callbacks.
 */
package com.dortevik.mobile.ui.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.models.DialplanModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.NetworkConnectionHelper;
import com.dortevik.android.asl.utils.NetworkError;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.OomaWebViewClient;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

/**
 * Implementing WebViewHolder lets OomaWebViewClient report page start, finish and errors back to
 * this activity.
 */
public abstract class AbsPreferencesMoreActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        OomaWebViewClient.WebViewHolder {

    public static final String TYPE_HELP = "help";
    public static final String TYPE_LEGAL = "legal";

    private static final String HTML_EXT = ".html";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TYPE = "type";
    private static final String LOCAL_TYPE = "file:";
    private static final String URL_LOCAL_HELP = LOCAL_TYPE + "///" + "android_asset/help" + HTML_EXT;

    /**
     * Locale parameters substituted for %@; they are read once in onCreate, and the error fallback
     * compares URLs against them.
     */
    private String mDefaultLocaleParam;
    private String mAppLocaleParam;
    private String mDialplanLocaleParam;

    private static final String TAG = AbsPreferencesMoreActivity.class.getSimpleName();
    private String mUrl;
    protected String mType;
    private static final int INVALIDE_RES_ID = -1;
    private SwipeStateRefreshLayout mSwipeLayout;
    private WebView mWebView;
    /**
     * The URL most recently requested; errors for any other URL are ignored, so only the current
     * attempt moves the fallback chain.
     */
    private String mLastLoadedUrl;

    /**
     * The url extra may be null, and then the page from getLocalUrl is loaded instead.
     */
    public static void loadUrl(Context ctx, String url, String type) {
        Intent intent = new Intent(ctx, PreferencesMoreActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        ctx.startActivity(intent);
    }

    public static void loadUrl(Context ctx, String type) {
        loadUrl(ctx, null, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences_more);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mSwipeLayout = findViewById(R.id.refresh);
        mSwipeLayout.setOnRefreshListener(this);

        mWebView = findViewById(R.id.webview);
        mWebView.setWebViewClient(new OomaWebViewClient(this, this));
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mAppLocaleParam = SystemUtils.getTncLocaleParam(DialplanModel.LocaleType.APP);
        mDialplanLocaleParam = SystemUtils.getTncLocaleParam(DialplanModel.LocaleType.DIALPLAN);
        mDefaultLocaleParam = SystemUtils.getTncLocaleParam(DialplanModel.LocaleType.DEFAULT);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mType = getIntent().getStringExtra(EXTRA_TYPE);
        updateFragment();
    }

    /**
     * Starts from the local page in the default locale and switches to mUrl in the app locale only
     * when the network is available and mUrl is set. For example, with mUrl "a/%@/b" and app
     * locale "fr" the page requested is "a/fr/b". When offline, the error dialog is shown and the
     * local page is still loaded.
     */
    private void updateFragment() {
        mLastLoadedUrl = getLocalizedUrl(getLocalUrl(), mDefaultLocaleParam);
        Context ctx = getApplicationContext();
        if (!NetworkConnectionHelper.isNetworkAvailable(ctx)) {
            ContentResolver cr = getContentResolver();
            boolean isAirplaneMode = NetworkConnectionHelper.isAirplaneModeEnabled(cr);
            NetworkError error = isAirplaneMode ? NetworkError.AIRPLANE_CONNECTION_ERROR : NetworkError
                    .NO_NETWORK_CONNECTION_ERROR;
            showNetworkErrorDialog(error);
            mSwipeLayout.setRefreshing(false);
        } else if  (!TextUtils.isEmpty(mUrl)) {
            mLastLoadedUrl = getLocalizedUrl(mUrl, mAppLocaleParam);
        }

        mWebView.loadUrl(mLastLoadedUrl);
        ASLog.d(TAG + ": updateFragment load url: " + mLastLoadedUrl);
        int titleResId = getTitleResId();
        if (titleResId != INVALIDE_RES_ID) {
            setTitle(titleResId);
        }
    }

    /**
     * Every %@ is replaced; with no placeholder the URL comes back unchanged.
     */
    private String getLocalizedUrl(String baseUrl, String param) {
        return baseUrl.replaceAll("%@", param);
    }

    /**
     * Any type other than legal or help gives INVALIDE_RES_ID, which leaves the title unchanged.
     */
    protected int getTitleResId() {
        switch (mType) {
            case TYPE_LEGAL:
                return R.string.preferences_legal;
            case TYPE_HELP:
                return R.string.preferences_help;
            default:
                return INVALIDE_RES_ID;
        }
    }

    /**
     * Only the help type has a local page; every other type gets an empty string.
     */
    protected String getLocalUrl() {
        switch (mType) {
            case TYPE_HELP:
                return URL_LOCAL_HELP;
            default:
                return "";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance()
                .getManager("logger");
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_MORE);
    }

    @Override
    public void onRefresh() {
        updateFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back, so it first steps back through the web
        // history.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Negative codes load the bundled error page and show a dialog. Positive codes on the current
     * URL advance the fallback: with app locale "fr" and dialplan locale "de", a failure on the
     * "fr" URL moves to mUrl with "de", and a failure on a URL containing "de" moves to the local
     * page in the default locale. Only a 404 reloads straight away; other codes just record the
     * next URL for the following refresh.
     */
    @Override
    public void onReceivedError(String url, int errorCode) {
        if (errorCode < 0) {
            mWebView.loadUrl("file:///android_asset/error.html");
            showNetworkErrorDialog(NetworkError.UNABLE_CONNECTION_ERROR);
            mSwipeLayout.setRefreshing(false);
            return;
        }

        // Errors for subresources or earlier pages do not match mLastLoadedUrl, so they only stop
        // the spinner.
        if (TextUtils.isEmpty(url) || !url.equals(mLastLoadedUrl)) {
            mSwipeLayout.setRefreshing(false);
            return;
        }

        // Fall back from the app locale to the dialplan locale, then to the local page
        if (!mAppLocaleParam.equals(mDialplanLocaleParam) && url.contains(mAppLocaleParam)) {
            mLastLoadedUrl = getLocalizedUrl(mUrl, mDialplanLocaleParam);
        } else if (url.contains(mDialplanLocaleParam)) {
            mLastLoadedUrl = getLocalizedUrl(getLocalUrl(), mDefaultLocaleParam);
        }

        if (errorCode == 404) {
            mWebView.loadUrl(mLastLoadedUrl);
        }
        ASLog.d(TAG + ": onErrorReceived load url: " + mLastLoadedUrl);
    }

    @Override
    public void onPageStarted(String url) {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void onPageFinished(String url) {
        mSwipeLayout.setRefreshing(false);
    }
}
