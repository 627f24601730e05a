package com.dortevik.android.asl.messagingboxes.impl

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.messagingboxes.data.models.PhoneNumberFeaturesInfo
import com.dortevik.android.asl.messagingboxes.data.source.apis.BoxFeaturesRemoteDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Reads the features of a box's number from the account's phone numbers.
 */
class BoxFeaturesRemoteDataSourceImpl(
    private val ioDispatcher: CoroutineDispatcher,
) : BoxFeaturesRemoteDataSource {

    private val di = ApiServiceDI()

    /** Built on first use, as the boxes API is, once the app config is loaded. */
    private val apiService: BoxFeaturesApi by lazy {
        WebAPIHelper.getInstance()
            .getRetrofit(di.webUrl, di.interceptors.toTypedArray(), false, true, false)
            .create(BoxFeaturesApi::class.java)
    }

    override suspend fun getBoxFeatures(accountId: String, number: String): PhoneNumberFeaturesInfo? =
        withContext(ioDispatcher) {
            apiService.getPhoneNumber(accountId, number)?.data
        }
}
