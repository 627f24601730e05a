package com.dortevik.android.asl.selectapp

import com.dortevik.android.asl.selectapp.data.AccessCodesApi
import com.dortevik.android.asl.selectapp.data.AccessCodesRepositoryImpl
import com.dortevik.android.asl.selectapp.domain.SelectingAppInteractor
import com.dortevik.android.asl.v2.network.RetrofitBuilder

object SelectingAppInteractorFactory {
    /**
     * Builds an interactor that looks access codes up on the production service or, for false, on
     * the non-production one.
     */
    internal fun create(isProductionService: Boolean): SelectingAppInteractor {
        val baseUrl = if (isProductionService) AccessCodesApi.PRODUCTION_URL else AccessCodesApi.NON_PRODUCTION_URL
        val api = RetrofitBuilder.createService(baseUrl, emptyList(), AccessCodesApi::class.java)
        return SelectingAppInteractor(AccessCodesRepositoryImpl(api))
    }
}
