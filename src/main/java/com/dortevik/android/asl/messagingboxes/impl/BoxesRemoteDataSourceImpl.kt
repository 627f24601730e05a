package com.dortevik.android.asl.messagingboxes.impl

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.messagingboxes.apis.BoxesRemoteDataSource
import com.dortevik.android.asl.messagingboxes.data.models.SmsBoxUpdateWebModel
import com.dortevik.android.asl.messagingboxes.mappers.BoxModelConverter
import com.dortevik.android.asl.messagingboxes.mappers.BoxModelConverterImpl
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class BoxesRemoteDataSourceImpl(
    private val ioDispatcher: CoroutineDispatcher,
    private val converter: BoxModelConverter = BoxModelConverterImpl(),
) : BoxesRemoteDataSource {

    private val di = ApiServiceDI()

    /**
     * Built on first use, so the server address is read only once the app config is loaded.
     */
    private val apiService: BoxesApi by lazy {
        WebAPIHelper.getInstance()
            .getRetrofit(
                di.webUrl,
                di.interceptors.toTypedArray(),
                false,
                true,
                false
            )
            .create(BoxesApi::class.java)
    }

    override suspend fun getBoxesPreferences(accountId: String, deviceId: String): List<MessagingBoxDomainModel> =
        withContext(ioDispatcher) {
            converter.convertToDomainModel(apiService.getBoxes(accountId), deviceId)
        }

    /**
     * Only this device's entry of the box's alert preferences is sent.
     */
    override suspend fun changeBoxPreferences(
        accountId: String,
        deviceId: String,
        boxId: String,
        smsAlerts: Boolean,
        coworkersAlerts: Boolean
    ) = withContext(ioDispatcher) {
        apiService.changeBox(
            accountId,
            boxId,
            SmsBoxUpdateWebModel.create(deviceId, smsAlerts, coworkersAlerts)
        )
    }
}
