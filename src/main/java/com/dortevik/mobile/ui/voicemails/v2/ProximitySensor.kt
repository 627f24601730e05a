/*
 * Pairs a proximity screen-off wake lock with a proximity sensor listener. registerSensor acquires
 * the lock and starts listening, and unregisterSensor releases it and stops. Readings arrive in
 * onSensorChanged and set isProximityActive, which callers read. The isHeld checks make a repeated
 * register or unregister call do nothing, so the two calls are meant to alternate.
 */
package com.dortevik.mobile.ui.voicemails.v2

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import com.dortevik.android.asl.utils.ASLog

class ProximitySensor(context: Context) : SensorEventListener {
    /**
     * True only while the latest reading is exactly 0f, and false until a first event arrives.
     */
    var isProximityActive: Boolean = false
    protected var isSensorRegistered: Boolean = false

    private val sensorManager: SensorManager
    /**
     * Null on devices without a proximity sensor; then no listener is registered, though the wake
     * lock is still taken.
     */
    private val sensor: Sensor?
    private val wakeLock: PowerManager.WakeLock

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)

        var powerManagerWakeLockLevel = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK
        try {
            powerManagerWakeLockLevel = PowerManager::class.java.javaClass.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null)
        } catch (e: Throwable) {
            ASLog.e("Cannot get proximity setting")
        }
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(powerManagerWakeLockLevel, javaClass.simpleName)
    }

    fun registerSensor() {
        // A second call before unregisterSensor neither re-acquires the lock nor registers the
        // listener twice.
        if (wakeLock != null && !wakeLock.isHeld) {
            wakeLock.acquire()

            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
                isSensorRegistered = true
            }
        }
    }

    fun unregisterSensor() {
        if (wakeLock != null && wakeLock.isHeld) {
            wakeLock.release(1)

            if (sensor != null) {
                sensorManager.unregisterListener(this, sensor)
                isSensorRegistered = false
            }
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        val proximityMinRange = 0f
        val sensorValue = event.values[0]
        // The comparison is exact: a reading of 0.0 sets true, while 5.0 or even 0.1 sets false.
        isProximityActive = sensorValue == proximityMinRange
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // ignore
    }
}
