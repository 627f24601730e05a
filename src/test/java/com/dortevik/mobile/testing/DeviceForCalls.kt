package com.dortevik.mobile.testing

import android.Manifest
import android.app.KeyguardManager
import android.telecom.TelecomManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTelecomManager

/**
 * The device lets the app place calls: the user has granted what a call needs (the app asks for it
 * on the first call), the device's Telecom lets the app's self-managed account place calls and
 * binds its connection service, and the phone is locked, so the call screen shows over the lock screen
 * (Robolectric's keyguard calls a dismiss callback the app does not pass when it is unlocked).
 */
fun allowCalls() {
    val application = RuntimeEnvironment.getApplication()
    shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS,
        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    shadowOf(application.getSystemService(TelecomManager::class.java)).apply {
        setIsOutgoingCallPermitted(true)
        setCallRequestMode(ShadowTelecomManager.CallRequestMode.ALLOW_ALL)
    }
    shadowOf(application.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
}
