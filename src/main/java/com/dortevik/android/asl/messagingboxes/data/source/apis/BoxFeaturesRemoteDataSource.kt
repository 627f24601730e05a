package com.dortevik.android.asl.messagingboxes.data.source.apis

import com.dortevik.android.asl.messagingboxes.data.models.PhoneNumberFeaturesInfo

/**
 * The features of a box's phone number, such as MMS; null when the server sent none.
 */
interface BoxFeaturesRemoteDataSource {

    suspend fun getBoxFeatures(accountId: String, number: String): PhoneNumberFeaturesInfo?
}
