/*
 * Base activity for call screens: on create it turns the screen on, shows over the lock screen,
 * keeps the screen on and asks the keyguard to dismiss. The proximity sensor is registered only
 * between resume and pause. Destroy turns off the turn-on and show-when-locked settings.
 */
package com.dortevik.mobile.v2.call

import android.app.KeyguardManager
import android.os.Bundle
import android.view.WindowManager
import com.dortevik.mobile.ui.ProximityActivity

abstract class WakeLockCallingScreenActivity : ProximityActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setKeepScreenSettings()
    }

    override fun onResume() {
        super.onResume()
        // The mIsSensorRegistered check keeps a second resume from registering the sensor twice.
        if (!mIsSensorRegistered) {
            registerSensor() // - register proximity sensor
        }
    }

    override fun onPause() {
        super.onPause()
        if (mIsSensorRegistered) {
            unregisterSensor() // - unregister as it is not actual anymore while activity is not in resumed state
        }
    }

    override fun onDestroy() {
        unsetKeepScreenSettings()
        super.onDestroy()
    }

    private fun setKeepScreenSettings() {
        setTurnScreenOn(true)
        setShowWhenLocked(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        (this.getSystemService(KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
    }

    private fun unsetKeepScreenSettings() {
        setTurnScreenOn(false)
        setShowWhenLocked(false)
    }

    override fun isCallingScreen(): Boolean {
        return true
    }
}
