/*
 * Serves both lookups by delegating to the repository with the matching ImageType. It passes a
 * lambda rather than a value, so the connection status is read only if and when the repository
 * invokes it.
 */
package com.dortevik.android.asl.appimages.domain.manager

import com.dortevik.android.asl.appimages.domain.repository.AppImagesRepository
import com.dortevik.android.asl.appimages.domain.repository.ImageType
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.network.ConnectivityRepository

class AppImagesManagerImpl(
    private val appImagesRepository: AppImagesRepository,
    private val connectivityRepository: ConnectivityRepository
) : AppImagesManager {

    override suspend fun getLogo(appName: String): Result<String?> {
        return appImagesRepository.getImage(
            ImageType.APP_LOGO,
            appName
        ) { connectivityRepository.getConnectionStatus() }
    }

    override suspend fun getFlag(countryKey: String): Result<String?> {
        return appImagesRepository.getImage(
            ImageType.COUNTRY_FLAG,
            countryKey
        ) { connectivityRepository.getConnectionStatus() }
    }

    /**
     * No resources are held, so there is nothing to release when the manager is cleared.
     */
    override fun onCleared() {
    }
}
