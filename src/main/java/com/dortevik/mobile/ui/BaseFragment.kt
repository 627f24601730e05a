/*
 * Base for the app's fragments: it keeps an optional foreground event-bus subscriber on the bus
 * only between onStart and onStop, and removes the host's own foreground subscriber before
 * launching another activity. It also wraps the host's support action bar and toolbar for title,
 * subtitle, subtitle colour and back arrow, and routes error messages to a dialog, a snackbar or
 * the home screen's toast. Action-bar helpers do nothing while the fragment is detached or the
 * host has no action bar.
 */
package com.dortevik.mobile.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.views.common.ErrorSnackbar

abstract class BaseFragment : Fragment() {

    /**
     * Subscriber tied to the started state; null means onStart and onStop skip the bus.
     */
    private var mForegroundSubscriber: IForegroundSubscriber? = null

    /** The activity the fragment is attached to; null while it is detached. */
    protected val lifecycleActivity: androidx.fragment.app.FragmentActivity?
        get() = activity

    override fun onStart() {
        // Registered on every start and paired with the unregister in onStop, so it receives
        // events only while the fragment is started.
        mForegroundSubscriber?.let {
            registerSubscriber(it)
        }
        super.onStart()
    }

    override fun onStop() {
        mForegroundSubscriber?.let {
            unregisterSubscriber(it)
        }
        super.onStop()
    }

    // Event bus subscription helpers
    protected fun <T : Any> registerSubscriber(subscriber: T) {
        val eventBus = ServiceManager.getInstance().eventBus
        // The check makes a repeated register a no-op.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber)
        }
    }

    protected fun <T : Any> unregisterSubscriber(subscriber: T) {
        val eventBus = ServiceManager.getInstance().eventBus
        // Safe to reach from onStop even if nothing was registered; the call is then a no-op.
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber)
        }
    }

    /**
     * Only stores the reference; the bus changes on the next onStart or onStop, so set it before
     * the fragment starts.
     */
    protected fun setForegroundSubscriber(foregroundSubscriber: IForegroundSubscriber?) {
        mForegroundSubscriber = foregroundSubscriber
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        val activity = activity
        // Hosts that are not AbsActivity skip this and launch directly.
        if (activity != null && activity is AbsActivity) {
            activity.unregisterForegroundSubscriber()
        }
        super.startActivity(intent, options)
    }

    /**
     * Same host unregistration as startActivity, done before the result-based launch.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        val activity = activity
        if (activity != null && activity is AbsActivity) {
            activity.unregisterForegroundSubscriber()
        }
        super.startActivityForResult(intent, requestCode, options)
    }

    protected fun setTitle(
        title: String?,
        subtitle: String? = null
    ) {
        val activity = activity
        if (activity != null) {
            val supportActionBar = (activity as AppCompatActivity).supportActionBar
            if (supportActionBar != null) {
                supportActionBar.title = title
                supportActionBar.subtitle = subtitle
            }
        }
    }

    protected fun getTitle(): String {
        val activity = activity
        if (activity != null) {
            val supportActionBar = (activity as AppCompatActivity).supportActionBar
            if (supportActionBar != null) {
                // The template turns a null title into the text "null".
                return "${supportActionBar.title}"
            }
        }
        // Empty result when detached or the host has no action bar.
        return ""
    }

    protected fun setTitle(title: String?) {
        // Clears any existing subtitle along with setting the title.
        setTitle(title, null)
    }

    protected fun setSubtitle(subtitle: String?) {
        val activity = activity
        if (activity != null) {
            val supportActionBar = (activity as AppCompatActivity).supportActionBar
            if (supportActionBar != null) {
                supportActionBar.subtitle = subtitle
            }
        }
    }

    protected fun setSubTitleColor(hasError: Boolean) {
        // hasError true picks the error colour, false the tertiary text colour.
        val color = if (hasError) R.color.ooma_red else R.color.text_tertiary

        val supportActionBar = requireActivity().findViewById<View>(R.id.toolbar)
        // Nothing changes if the view with id toolbar is missing or is not a Toolbar.
        if (supportActionBar is Toolbar) {
            supportActionBar.setSubtitleTextColor(requireContext().getColor(color))
        }
    }

    protected fun showConnectionErrorSnackbar(anchorView: View? = null) {
        val errorMessage = getString(R.string.ErrorUnableToConnect)
        showErrorSnackbar(errorMessage, anchorView)
    }

    protected fun showConnectionErrorDialog() {
        DialogsHelper.showConnectionErrorDialog(activity)
    }

    protected fun showErrorDialog(errorMessage: String) {
        DialogsHelper.showErrorDialog(activity, errorMessage, getString(R.string.ErrorTitle))
    }

    fun showCommonServerErrorSnackbar(anchorView: View? = null) {
        val errorMessage = getString(R.string.CommonServerError)
        showErrorSnackbar(errorMessage, anchorView)
    }

    protected fun showErrorSnackbar(errorMessage: String, anchorView: View? = null) {
        // Does nothing once the fragment has no view; the root view is the snackbar parent.
        view?.let { snackbarCoordinatorLayout ->
            val activity = requireActivity()
            // The fragment's class name is the title; anonymous classes have no simple name and
            // fall back to the string resource.
            val errorTitle = this::class.simpleName ?: getString(R.string.ErrorTitle)

            // With no anchor on HomeActivity and bottom navigation visible, the activity's toast
            // is used instead of a snackbar.
            if (anchorView == null && activity is HomeActivity && activity.bottomNavigationIsVisible) {
                activity.showErrorToast(errorMessage, errorTitle)
            } else {
                ErrorSnackbar.show(
                    snackbarCoordinatorLayout,
                    errorMessage,
                    errorTitle,
                    anchorView
                )
            }
        }
    }

    protected fun showBackButton(isShow: Boolean = true) {
        val activity = activity
        if (activity != null) {
            val supportActionBar = (activity as AppCompatActivity).supportActionBar
            if (supportActionBar != null) {
                // isShow defaults to true, so a bare call shows the up arrow.
                supportActionBar.setDisplayHomeAsUpEnabled(isShow)
            }
        }
    }
}
