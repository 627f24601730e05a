/*
 * Builds the base for preference screens: it wraps the preference list in a swipe-to-refresh
 * container, reloads preferences through getPreferences() whenever connectivity is not ABSENT, and
 * offers helpers for titles, summaries, error messages and the back button. onCreateView stores
 * the container in _refresher, which refresher, setOnRefreshListner and
 * setParentSwipeHolderRefreshing then use. Subclasses enable the container by overriding
 * isRefreshingEnabled() and put their loading in getPreferences(). Before launching another
 * activity, it unregisters the host's foreground subscriber when the host is an AbsActivity.
 */
package com.dortevik.mobile.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import com.dortevik.android.asl.network.models.ConnectionQuality
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.network.ConnectivityViewModel
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import kotlinx.coroutines.launch

abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    private var _refresher: SwipeStateRefreshLayout? = null

    private val connectivityViewModel: ConnectivityViewModel by viewModels()

    /**
     * Returns the container only when isRefreshingEnabled() is true and onCreateView has run;
     * otherwise it throws IllegalArgumentException, so subclasses keeping the default must not
     * read it.
     */
    val refresher: SwipeStateRefreshLayout
        get() = if (isRefreshingEnabled()) {
            _refresher
        } else {
            null
        } ?: throw IllegalArgumentException("For using  a SwipeStateRefreshLayout functionality you should to override `isRefreshingEnabled()` method ")

    /**
     * With the default false, the container is disabled in onCreateView, so pulls do nothing.
     */
    protected open fun isRefreshingEnabled(): Boolean = false

    /**
     * Runs on each non-ABSENT connectivity status, and on each pull once setOnRefreshListner has
     * been called; the default does nothing.
     */
    protected open fun getPreferences() {}

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Wrap the preference list in a swipe-to-refresh container
        val parentLayout = View.inflate(context, R.layout.layout_swipe_refresh, null)
        _refresher = parentLayout.findViewById<View>(R.id.refresh_layout) as SwipeStateRefreshLayout
        _refresher?.addView(view)
        // The flag is read only once, here, so later changes to isRefreshingEnabled() do not
        // enable or disable the container.
        _refresher?.isEnabled = isRefreshingEnabled()
        // The wrapper, not the preference list, becomes the fragment's view, so the view passed to
        // onViewCreated is this parent.
        return parentLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reload preferences whenever a connection is available
        viewLifecycleOwner.lifecycleScope.launch {
            // Tied to the view lifecycle, the collection runs from view creation until the view is
            // destroyed and is cancelled with it.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                connectivityViewModel.getConnectivityStatus().collect { status ->
                    if (status != ConnectionQuality.ABSENT) {
                        getPreferences()
                    }
                }
            }
        }
    }

    /**
     * A pull on the swipe container runs getPreferences() again.
     */
    protected fun setOnRefreshListner() {
        _refresher?.setOnRefreshListener { getPreferences() }
    }

    /**
     * Shows or stops the swipe container's refresh indicator.
     */
    protected fun setParentSwipeHolderRefreshing(refreshing: Boolean) {
        _refresher?.isRefreshing = refreshing
    }

    protected fun setTitle(@StringRes resId: Int) {
        if (activity != null) {
            (activity as AppCompatActivity).supportActionBar?.setTitle(resId)
        }
    }

    /**
     * The swipe holder of the host activity, or null when the host holds none.
     */
    protected fun getParentActivitySwipeHolder(): SwipeHolder? = activity as? SwipeHolder

    protected fun showConnectionErrorDialog() {
        DialogsHelper.showConnectionErrorDialog(activity)
    }

    /**
     * Shows the given value as the preference's summary. It is called from change listeners
     * before the preference stores the value, so it reads the value passed in: a list shows the
     * entry of that value, a checkbox its on or off summary, any other preference the value as
     * text.
     */
    protected fun setSummary(preference: Preference, value: Any?) {
        when (preference) {
            is ListPreference -> {
                val index = preference.findIndexOfValue(value as? String)
                // Example: the value "2" found at entryValues index 1 shows entries[1]; a value
                // not in entryValues gives index -1 and shows its own text, and null clears the
                // summary.
                preference.summary = if (index >= 0) preference.entries[index] else value?.toString()
            }
            is TwoStatePreference -> {
                // Only Boolean true picks summaryOn; false, null or a non-Boolean picks
                // summaryOff, and if that is null the current summary stays.
                val summary = if (value == true) preference.summaryOn else preference.summaryOff
                if (summary != null) {
                    preference.summary = summary
                }
            }
            else -> preference.summary = value?.toString()
        }
    }

    protected fun showConnectionErrorSnacbar() {
        showErrorSnackbar(getString(R.string.ErrorUnableToConnect))
    }

    protected fun showCommonServerErrorSnackbar() {
        showErrorSnackbar(getString(R.string.CommonServerError))
    }

    protected fun showErrorSnackbar(errorMessage: String) {
        // Throws IllegalStateException when the fragment is not attached.
        val activity = requireActivity()
        // The title is the concrete subclass's name; the ErrorTitle string is used only when
        // simpleName is null, as for anonymous classes.
        val title = this::class.simpleName ?: getString(R.string.ErrorTitle)
        (activity as? HomeActivity)?.let {
            (activity as? HomeActivity)?.showErrorToast(errorMessage, title)
        } ?: view?.let { adaptedView ->
            ErrorSnackbar.show(adaptedView, errorMessage, title)
        }
    }


    override fun startActivity(intent: Intent, options: Bundle?) {
        activity?.let {
            // Only AbsActivity hosts are unregistered; other hosts and a null activity go straight
            // to super.
            if (it is AbsActivity) {
                it.unregisterForegroundSubscriber()
            }
        }
        super.startActivity(intent, options)
    }


    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Takes the same step as startActivity, for launches that expect a result.
        if (activity != null && activity is AbsActivity) {
            (activity as AbsActivity).unregisterForegroundSubscriber()
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    protected fun showBackButton() {
        // Returns silently when the fragment is detached or the host is not an AppCompatActivity.
        activity ?: return
        val activity = activity as? AppCompatActivity ?: return
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }
}
