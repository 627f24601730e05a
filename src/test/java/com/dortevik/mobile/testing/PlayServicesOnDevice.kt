package com.dortevik.mobile.testing

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Stands in for the Google Play services app that a device has installed and up to date: the
 * app's check finds it available. (Robolectric's shadows-playservices is served only up to 4.13,
 * whose shadow provider does not load under Robolectric 4.18.1.) Set for every test in
 * robolectric.properties.
 */
@Implements(GoogleApiAvailability::class)
class PlayServicesOnDevice {
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS

    @Implementation
    fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = ConnectionResult.SUCCESS
}
