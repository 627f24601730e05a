/*
 * Keeps the screen off while something is near the proximity sensor during a session, and reports
 * nearness through isProximityActive. The constructor resolves the proximity wake lock level and
 * creates the lock. registerSensor and unregisterSensor must be paired: the held state of the wake
 * lock is the guard that makes each call run at most once per cycle.
 */
package com.dortevik.mobile.ui.base

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import com.dortevik.android.asl.utils.ASLog

class ProximitySensor(context: Context) : SensorEventListener {

    private val sensorManager: SensorManager
    private val sensor: Sensor?
    private val wakeLock: PowerManager.WakeLock
    protected var isSensorRegistered = false
    var isProximityActive = false

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        // Reflection reads PowerManager's wake lock level field at runtime, with this value as the
        // fallback when the lookup throws.
        var field = 0x00000020
        try {
            field = PowerManager::class.java.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null)
        } catch (ignored: Throwable) {
            ASLog.e("Cannot get proximity setting")
            // Fall back to the raw value of PROXIMITY_SCREEN_OFF_WAKE_LOCK
            field = 0x00000020
        }

        val powerManager = context.applicationContext
            .getSystemService(Context.POWER_SERVICE) as PowerManager
        // The tag is the simple class name; the lock is taken from the application context so it
        // does not hold an activity.
        wakeLock = powerManager.newWakeLock(field, this::class.java.simpleName)
    }

    fun registerSensor() {
        // A second register call while the lock is held returns early, which avoids a double
        // acquire and a duplicate listener.
        if (wakeLock.isHeld) {
            return
        }
        // The wake lock is acquired even on devices without a proximity sensor; isSensorRegistered
        // then stays false and isProximityActive is never updated.
        wakeLock.acquire()
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
            isSensorRegistered = true
        }
    }

    fun unregisterSensor() {
        if (!wakeLock.isHeld) {
            return
        }
        // With RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY the screen stays off until the object moves
        // away, instead of turning on while the phone is still at the ear.
        wakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor)
            isSensorRegistered = false
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // A reading below the sensor's maximum range counts as near; the maximum range clears the flag.
        isProximityActive = event.values[0] < event.sensor.maximumRange
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
