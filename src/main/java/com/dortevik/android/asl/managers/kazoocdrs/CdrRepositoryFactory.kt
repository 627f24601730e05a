/*
 * Chooses the call log source by feature flag: Enterprise when KAZOO_USERS is enabled, otherwise
 * Office.
 */
package com.dortevik.android.asl.managers.kazoocdrs

import com.dortevik.android.asl.appstate.featuretoggles.Feature

internal class CdrRepositoryFactory {

    fun getRepository(): CdrRepository {
        return if (Feature.KAZOO_USERS.isEnabled) {
            EnterpriseCdrRepository()
        } else {
            OfficeCdrRepository()
        }
    }

}
