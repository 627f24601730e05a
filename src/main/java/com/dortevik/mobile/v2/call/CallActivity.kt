/*
 * Hosts the call screen. onCreate builds the activity's Dagger component from the app's call
 * session component and injects the router and view-model factory. It then inflates the layout and
 * passes the launch intent's notification flag and accept id to CallViewModel. Later intents and
 * each resume go to the same view model, so an accept from a notification is handled whether the
 * activity is new or already running. Outside release builds, a timer polls the view model every
 * second and puts its text in a content description for automated tests.
 */
package com.dortevik.mobile.v2.call

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.databinding.ActivityCallV2Binding
import com.dortevik.mobile.di.call.CallActivityComponent
import com.dortevik.mobile.di.call.DaggerCallActivityComponent
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

class CallActivity : WakeLockCallingScreenActivity() {

    @Inject
    lateinit var callRouter: CallRouter

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: CallViewModel

    lateinit var callActivityComponent: CallActivityComponent

    private lateinit var binding: ActivityCallV2Binding

    private var autoTestsServiceInfoTimer: Timer? = null

    val appPermissions = PermissionsChecker(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callActivityComponent = DaggerCallActivityComponent.factory()
            .create(BaseApp.app.callSessionComponent)
        // Must run before callRouter or viewModelFactory is read below, because both are lateinit
        // and would throw if read before injection.
        callActivityComponent.inject(this)

        binding = ActivityCallV2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        callRouter.init(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CallViewModel::class.java)

        // Null unless the intent carries the notification accept action, as
        // getAcceptIncomingCallId checks.
        val acceptIncomingCallId = getAcceptIncomingCallId(intent)

        viewModel.initViewModel(
            intent.getBooleanExtra("extra_from_incoming_call_notif_flag", false),
            acceptIncomingCallId
        )

        if (!SystemUtils.isRelease()) {
            startAutoTestsInfoUpdating()
        }

        binding.callInProgress.visibility = View.GONE
    }

    private fun startAutoTestsInfoUpdating() {
        autoTestsServiceInfoTimer = Timer()
        // Fires first after 1000 ms and then every 1000 ms on the Timer's own background thread,
        // so the view change is posted with runOnUiThread.
        autoTestsServiceInfoTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val info = viewModel.getAutoTestsInfo()
                runOnUiThread { binding.autoTestInfo.contentDescription = info }
            }
        }, AUTOTEST_INFO_TIMER_DELAY, AUTOTEST_INFO_TIMER_DELAY)
    }

    private fun stopAutoTestsInfoUpdating() {
        autoTestsServiceInfoTimer?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super is not called, so the default back handling of finishing the activity does not
        // happen here; only the view model reacts.
        viewModel.onBackPressed()
    }

    override fun onDestroy() {
        // Uses the same condition as onCreate, so the timer is cancelled only in builds where it
        // was started.
        if (!SystemUtils.isRelease()) {
            stopAutoTestsInfoUpdating()
        }
        super.onDestroy()
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        // An intent without the accept action passes null to the view model.
        viewModel.setAcceptIncomingCallId(getAcceptIncomingCallId(newIntent))
    }

    override fun onResume() {
        super.onResume()
        viewModel.updateState()
        // Runs on every resume, after updateState. A redelivered intent reaches onNewIntent before
        // the activity resumes, so an id set there is already in the view model here.
        viewModel.answerIncomingCallIfNeeded()
    }

    private fun getAcceptIncomingCallId(intent: Intent): String? =
        if ("com.dortevik.office2.ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN_ACTIVITY".equals(intent.action)) {
            intent.getStringExtra("extra_call_id")
        } else {
            null
        }

    companion object {
        private const val AUTOTEST_INFO_TIMER_DELAY = 1000L
    }
}
