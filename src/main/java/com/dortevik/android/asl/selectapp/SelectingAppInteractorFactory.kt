package com.dortevik.android.asl.selectapp

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.selectapp.data.AccessCodesApi
import com.dortevik.android.asl.selectapp.data.AccessCodesRepositoryImpl
import com.dortevik.android.asl.selectapp.domain.SelectingAppInteractor
import com.dortevik.android.asl.v2.network.RetrofitBuilder

object SelectingAppInteractorFactory {
    /**
     * The app preference that holds the access-code service address; when set, it replaces both
     * the production and the non-production address.
     */
    const val KEY_ACCESS_CODES_SERVICE_URL = "key_access_codes_service_url"

    /**
     * Builds an interactor that looks access codes up on the production service or, for false, on
     * the non-production one.
     */
    internal fun create(isProductionService: Boolean): SelectingAppInteractor {
        val baseUrl = serviceUrlSetting()
            ?: if (isProductionService) AccessCodesApi.PRODUCTION_URL else AccessCodesApi.NON_PRODUCTION_URL
        val api = RetrofitBuilder.createService(baseUrl, emptyList(), AccessCodesApi::class.java)
        return SelectingAppInteractor(AccessCodesRepositoryImpl(api))
    }

    private fun serviceUrlSetting(): String? =
        (ServiceManager.getInstance().getManager("preference") as IPreferenceManager)
            .getString(KEY_ACCESS_CODES_SERVICE_URL, null)?.takeIf { it.isNotBlank() }
}
