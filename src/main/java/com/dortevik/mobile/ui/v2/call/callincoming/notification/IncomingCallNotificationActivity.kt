/*
 * Hosts the incoming-call fragment on a screen that wakes the device and shows over the lock
 * screen. onCreate builds the Dagger component and injects the router and view-model factory. It
 * then inflates the layout, binds the router to this activity and shows the fragment. onStart asks
 * the view model to re-check the calls, and volume keys are offered to the view model before
 * default handling.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.notification

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProviders
import com.dortevik.android.asl.BaseApp
import com.dortevik.mobile.OomaMobileApp
import com.dortevik.mobile.databinding.ActivityIncomingCallNotificaionBinding
import com.dortevik.mobile.di.app.ResourceProvider
import com.dortevik.mobile.di.call.incoming.DaggerIncomingCallComponent
import com.dortevik.mobile.di.call.incoming.IncomingCallComponent
import com.dortevik.mobile.ui.fragments.CallFragmentFactory
import com.dortevik.mobile.ui.v2.call.WakeLockCallingScreenActivity
import com.dortevik.mobile.ui.v2.call.callincoming.IncomingCallRouter
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import javax.inject.Inject

class IncomingCallNotificationActivity : WakeLockCallingScreenActivity() {

    lateinit var incomingCallComponent: IncomingCallComponent

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var router: IncomingCallRouter

    private lateinit var viewModel: IncomingCallNotificationViewModel
    private lateinit var binding: ActivityIncomingCallNotificaionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before any use of router or viewModelFactory, which stay uninitialized
        // until inject fills them.
        incomingCallComponent = DaggerIncomingCallComponent.factory()
                .create((application as OomaMobileApp).appComponent as ResourceProvider, BaseApp.getApp().callSessionComponent)
                .apply { inject(this@IncomingCallNotificationActivity) }

        binding = ActivityIncomingCallNotificaionBinding.inflate(layoutInflater)
        // The layout is set before the router shows the fragment into R.id.fragment_container.
        setContentView(binding.root)

        router.init(this, CallFragmentFactory())

        // The view model's init starts listening to call changes, so it may close or redirect this
        // activity as soon as it is created.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(IncomingCallNotificationViewModel::class.java)

        router.showIncomingCallScreen()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the screen re-checks the calls even if nothing
        // new was emitted.
        viewModel.onScreenStart()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var handled = false
        if (event.keyCode == KeyEvent.KEYCODE_VOLUME_UP || event.keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Both key-down and key-up events reach here, so the view model is called for each. A
            // true result consumes the event and skips super.
            handled = viewModel.onKeyVolumePressed()
        }

        return handled || super.dispatchKeyEvent(event)
    }

}
