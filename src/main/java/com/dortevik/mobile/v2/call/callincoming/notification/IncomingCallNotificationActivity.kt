/*
 * Hosts the incoming-call screen opened from a call notification. onCreate builds a Dagger
 * component from the app's call-session component, injects the router and view model factory, sets
 * the layout, then has the router place the incoming-call fragment. On each start, the view model
 * rechecks the calls and may finish this activity or open the active call screen.
 */
package com.dortevik.mobile.v2.call.callincoming.notification

import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.dortevik.android.asl.BaseApp
import com.dortevik.mobile.databinding.ActivityIncomingCallNotificaionBinding
import com.dortevik.mobile.di.call.incoming.DaggerIncomingCallComponent
import com.dortevik.mobile.di.call.incoming.IncomingCallComponent
import com.dortevik.mobile.v2.call.WakeLockCallingScreenActivity
import com.dortevik.mobile.v2.call.callincoming.IncomingCallRouter
import com.dortevik.mobile.viewmodelutils.ViewModelFactory

import javax.inject.Inject

class IncomingCallNotificationActivity : WakeLockCallingScreenActivity() {

    lateinit var incomingCallComponent: IncomingCallComponent

    @Inject
    lateinit var router: IncomingCallRouter

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var binding: ActivityIncomingCallNotificaionBinding
    private lateinit var viewModel: IncomingCallNotificationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        incomingCallComponent = DaggerIncomingCallComponent.factory().create(BaseApp.app.callSessionComponent)
        // Injection must come before router and viewModelFactory are read below, since reading a
        // lateinit field before it is set throws.
        incomingCallComponent.inject(this)
        binding = ActivityIncomingCallNotificaionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The router needs this activity before showIncomingCallScreen, and the fragment container
        // exists only after setContentView.
        router.init(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(IncomingCallNotificationViewModel::class.java)
        router.showIncomingCallScreen()
    }

    override fun onStart() {
        super.onStart()
        // Rechecks the current calls each time the screen becomes visible, so a call that ended or
        // was answered while this activity was stopped closes it at once.
        viewModel.onScreenStart()
    }
}
