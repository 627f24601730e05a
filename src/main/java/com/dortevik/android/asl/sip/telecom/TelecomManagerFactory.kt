/*
 * Each call builds a new TelecomCallManagerImpl with its own repository, so connections tracked by
 * one instance are not visible to another.
 */
package com.dortevik.android.asl.sip.telecom

import android.content.Context
import com.dortevik.android.asl.android.feature.data.AndroidFeatureDataSource
import com.dortevik.android.asl.android.feature.data.AndroidFeatureRepositoryImpl

object TelecomManagerFactory {

    @JvmStatic
    fun getTelecomManager(context: Context): TelecomCallManager = TelecomCallManagerImpl(
        context,
        AndroidFeatureRepositoryImpl(AndroidFeatureDataSource(context))
    )

}
