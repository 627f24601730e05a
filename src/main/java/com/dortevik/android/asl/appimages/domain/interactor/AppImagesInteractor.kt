/*
 * Fronts the app images manager, looking it up from ServiceManager on each call and forwarding to
 * it; flag requests always go through, while logo requests return UnavailableFeatureError without
 * reaching the manager when the LOAD_APP_IMAGES_FROM_STORAGE feature is off.
 */
package com.dortevik.android.asl.appimages.domain.interactor

import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.appimages.domain.manager.AppImagesManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager

class AppImagesInteractor {

    /**
     * Not cached; the cast throws ClassCastException if the manager registered under this key has
     * another type.
     */
    private fun getAppImagesManager() =
        ServiceManager.getInstance().getManagerV2("app_images_manager") as AppImagesManager

    private fun isLoadAppImagesFeatureEnabled() =
        AppConfigApplicationFeature.LOAD_APP_IMAGES_FROM_STORAGE.isEnabled()

    suspend fun getFlag(countryKey: String): Result<String?> {
        return getAppImagesManager().getFlag(countryKey)
    }

    suspend fun getLogo(appName: String): Result<String?> {
        return if (isLoadAppImagesFeatureEnabled()) {
            getAppImagesManager().getLogo(appName)
        } else {
            Result.Failure(Error.UnavailableFeatureError)
        }
    }
}
