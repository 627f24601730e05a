package com.dortevik.mobile.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dortevik.mobile.ui.base.ProximitySensor;

/**
 * A screen that turns the display off while the phone is held to the ear (call and voicemail
 * screens). The subclass decides when the proximity sensor is on.
 */
public abstract class ProximityActivity extends BaseActivity {

    private ProximitySensor mProximitySensor;

    protected boolean mIsSensorRegistered = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProximitySensor = new ProximitySensor(this);
    }

    protected void registerSensor() {
        mProximitySensor.registerSensor();
        mIsSensorRegistered = true;
    }

    /** True while the proximity sensor reports something near, e.g. the phone at the ear. */
    protected boolean isProximityActive() {
        return mProximitySensor.isProximityActive();
    }

    protected void unregisterSensor() {
        mProximitySensor.unregisterSensor();
        mIsSensorRegistered = false;
    }

    @Override
    protected void onDestroy() {
        // The wake lock must not outlive the screen.
        if (mIsSensorRegistered) {
            unregisterSensor();
        }
        super.onDestroy();
    }
}
