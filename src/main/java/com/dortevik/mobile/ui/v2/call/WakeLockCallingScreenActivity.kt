/*
 * Sets up a calling screen that can appear over the lock screen and turn the display on. onCreate
 * applies the window settings and asks for the keyguard to be dismissed. onResume and onPause
 * register and unregister the inherited sensor, and onDestroy undoes the turn-on and
 * show-when-locked settings. Subclasses get all of this by extending it.
 */
package com.dortevik.mobile.ui.v2.call

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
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
        // The inherited flag guards registration, so a repeated resume does not register the
        // sensor again; onPause mirrors this with the same flag.
        if (!mIsSensorRegistered) registerSensor()
    }

    override fun onPause() {
        super.onPause()
        if (mIsSensorRegistered) unregisterSensor()
    }

    override fun onDestroy() {
        unsetKeepScreenSettings()
        super.onDestroy()
    }

    private fun setKeepScreenSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // This is added outside the version check, so the screen is kept on at every API level;
        // unsetKeepScreenSettings does not clear it.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // With a null callback, the outcome of the dismiss request is not observed.
        keyguardManager.requestDismissKeyguard(this, null)
    }

    private fun unsetKeepScreenSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(false)
            setShowWhenLocked(false)
        } else {
            @Suppress("DEPRECATION")
            window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            @Suppress("DEPRECATION")
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    override fun isCallingScreen() = true

}
