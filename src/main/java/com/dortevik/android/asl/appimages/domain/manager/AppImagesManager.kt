/*
 * Contract for fetching an app logo or a country flag by key, each as a suspending Result of a
 * nullable string.
 */
package com.dortevik.android.asl.appimages.domain.manager

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager

interface AppImagesManager : IManager {
    suspend fun getLogo(appName: String): Result<String?>

    suspend fun getFlag(countryKey: String): Result<String?>
}
