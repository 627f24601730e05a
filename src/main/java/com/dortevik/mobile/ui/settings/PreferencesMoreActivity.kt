/*
 * Shows a web page chosen by a type key and an optional URL, which the loadUrl helpers pass in as
 * intent extras. onCreate sets up the WebView, its client and the pull-to-refresh layout.
 * updateFragment then loads the given URL when online, or else the bundled asset page for the
 * type, and sets the title from the type. The WebView client reports page start, finish and errors
 * back to this activity, which drives the spinner from them and swaps in the bundled page when the
 * requested page fails. lastLoadedUrl links a reported failure to the page that was requested.
 */
package com.dortevik.mobile.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.coroutineScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.NetworkError
import com.dortevik.jcc.types.CLTypes
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.OomaWebViewClient
import com.dortevik.mobile.ui.SwipeStateRefreshLayout
import com.dortevik.mobile.ui.player.PlayerController

class PreferencesMoreActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, OomaWebViewClient.WebViewHolder {
    companion object {
        private const val HTML_EXT = ".html"
        private const val LOCAL_TYPE = "file:"
        const val TYPE_LEGAL = "legal"
        const val TYPE_PRIVACY = "privacy"
        const val TYPE_EULA = "eula"
        const val TYPE_CELLULAR = "cellular"
        const val TYPE_VOIP = "voip"
        const val TYPE_HELP = "help"
        const val TYPE_EMERGENCY = "emergency"

        const val TYPE_CALLING_MODES = "calling_modes"
        const val URL_CALLING_MODES = LOCAL_TYPE + "///android_asset/" + TYPE_CALLING_MODES + HTML_EXT

        const val TYPE_SUPPORT_TICKET = "support_ticket"

        const val URL_LOCAL_CELLULAR = LOCAL_TYPE + "///android_asset/" + TYPE_CELLULAR + HTML_EXT
        const val URL_LOCAL_VOIP = LOCAL_TYPE + "///android_asset/" + TYPE_VOIP + HTML_EXT
        private const val URL_LOCAL_HELP = LOCAL_TYPE + "///android_asset/" + TYPE_HELP + HTML_EXT

        private const val EXTRA_URL = "url"
        private const val EXTRA_TYPE = "type"

        private const val LOG_TAG = "PreferencesMoreActivity:"

        /**
         * Returned by getTitleResId for a type with no title, so updateFragment leaves the current
         * title in place.
         */
        private const val INVALID_RES_ID = -1

        @JvmStatic
        fun loadUrl(ctx: Context, url: String?, type: String) {
            val intent = Intent(ctx, PreferencesMoreActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TYPE, type)
            ctx.startActivity(intent)
        }

		@JvmStatic
		fun loadUrl(ctx: Context, type: String) {
			loadUrl(ctx, null, type)
        }
    }

    protected var type: String? = null
    private var url: String? = null
    /**
     * The URL this class last sent to the WebView; onReceivedError substitutes the local page only
     * when the failing URL equals it.
     */
    private var lastLoadedUrl: String? = null
    private var webView: WebView? = null
    private var swipeLayout: SwipeStateRefreshLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_preferences_more)

        url = intent.getStringExtra(EXTRA_URL)
        type = intent.getStringExtra(EXTRA_TYPE)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        swipeLayout = (findViewById<View>(R.id.refresh) as SwipeStateRefreshLayout).apply {
            setOnRefreshListener(this@PreferencesMoreActivity)
        }
        webView = (findViewById<View>(R.id.webview) as WebView).apply {
            // The activity is passed as the holder, so page start, finish and error callbacks come
            // back to the overrides below.
            webViewClient = OomaWebViewClient(this@PreferencesMoreActivity, this@PreferencesMoreActivity)
            with(settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Runs after the extras are read and the views are assigned, because it reads url and type
        // and writes to webView and swipeLayout.
        updateFragment()

        PlayerController.subscribeToMiniPlayer(lifecycle.coroutineScope, findViewById<View>(R.id.slidingPanel))
    }

    override fun onStart() {
        super.onStart()

        // Logs a screen view on every start, including returns from the background, not only on
        // creation.
        loggerManager.logCSLEventUIView(CLTypes.OomaScreen.OOMA_SCREEN_MORE)
    }

    /**
     * These managers are looked up from the ServiceManager singleton on each access rather than
     * kept in fields.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val connectivityManager: ConnectivityManager
        get() = serviceManager.getManagerV2("connectivityManager") as ConnectivityManager

    override fun onRefresh() {
        // Reloads the starting URL chosen by updateFragment, not the page the user has navigated
        // to inside the WebView.
        updateFragment()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // The Up button goes through onBackPressed, so it steps back through web history
            // first.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onBackPressed() {
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onReceivedError(failedUrl: String, errorCode: Int) {
        // Negative codes are handled as connection failures: the bundled error page replaces the
        // content and a connection dialog is shown; positive codes are compared as HTTP statuses
        // below.
        if (errorCode < 0) {
            webView?.loadUrl("file:///android_asset/error.html")
            showNetworkErrorDialog(NetworkError.UNABLE_CONNECTION_ERROR)
            swipeLayout?.isRefreshing = false
        } else if (TextUtils.isEmpty(failedUrl)) {
            swipeLayout?.isRefreshing = false
        } else if (failedUrl == lastLoadedUrl) {
            // The requested page failed, fall back to the bundled local page for this type
            val localUrl = getLocalUrl()
            // Set before loading, so the fallback page becomes the one that later errors are
            // matched against.
            lastLoadedUrl = localUrl
            if (errorCode != 404 && localUrl.isNotEmpty()) {
                ASLog.d("$LOG_TAG: onErrorReceived load url: $localUrl")
                webView?.loadUrl(localUrl)
            } else {
                swipeLayout?.isRefreshing = false
            }
        } else {
            swipeLayout?.isRefreshing = false
        }
    }

    override fun onPageStarted(url: String) {
        swipeLayout?.isRefreshing = true
    }

    override fun onPageFinished(url: String) {
        swipeLayout?.isRefreshing = false
    }

    /**
     * A null or unknown type falls through to INVALID_RES_ID.
     */
    private fun getTitleResId(): Int {
        when (type) {
            TYPE_LEGAL -> return R.string.ToS
            TYPE_PRIVACY -> return R.string.PrivacyPolicy
            TYPE_EULA -> return R.string.EULATitle
            TYPE_CELLULAR -> return R.string.CellularMode
            TYPE_VOIP -> return R.string.VoipMode
            TYPE_HELP -> return R.string.Help
            TYPE_EMERGENCY -> return R.string.EmergencyCallingNotice
            TYPE_CALLING_MODES -> return R.string.CallingModes
            TYPE_SUPPORT_TICKET -> return R.string.SubmitSupportTicket
        }

        return INVALID_RES_ID
    }

    /**
     * Only cellular, voip, help and calling_modes have bundled pages; any other type gets an empty
     * string, which callers treat as no fallback.
     */
    private fun getLocalUrl(): String {
        when (type) {
            TYPE_CELLULAR -> return URL_LOCAL_CELLULAR
            TYPE_VOIP -> return URL_LOCAL_VOIP
            TYPE_HELP -> return URL_LOCAL_HELP
            TYPE_CALLING_MODES -> return URL_CALLING_MODES
            else -> return ""
        }
    }

    private fun updateFragment() {
        // The local val url below shadows the field, so loadedUrl starts from the intent URL, and
        // url here is the bundled page.
        var loadedUrl = url
        val url = getLocalUrl()

        // When offline, the bundled page is used even if a URL was given. Example: type legal
        // offline has no local page, so nothing loads and only the title is set.
        if (!connectivityManager.isNetworkAvailable()) {
            showNetworkErrorDialog(
                if (connectivityManager.isAirplaneModeEnabled()) NetworkError.AIRPLANE_CONNECTION_ERROR
                else NetworkError.NO_NETWORK_CONNECTION_ERROR
            )
            swipeLayout?.isRefreshing = false
            loadedUrl = url
        } else if (loadedUrl == null || loadedUrl.isEmpty()) {
            loadedUrl = url
        }

        lastLoadedUrl = loadedUrl

        // If neither URL exists, the WebView keeps whatever it already shows.
        if (!loadedUrl.isNullOrEmpty()) {
            webView?.loadUrl(loadedUrl)
            ASLog.d("$LOG_TAG: updateFragment load url: $loadedUrl")
        }

        val titleResId = getTitleResId()
        if (titleResId != INVALID_RES_ID) {
            setTitle(titleResId)
        }
    }
}
