package com.dortevik.android.asl.messagingboxes.impl

import com.dortevik.android.asl.messagingboxes.data.models.PhoneNumberWebModel
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * One phone number of the account with its features (SMS, MMS).
 */
interface BoxFeaturesApi {

    @GET(PHONE_NUMBER)
    suspend fun getPhoneNumber(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(NUMBER) number: String
    ): PhoneNumberWebModel?

    companion object {
        private const val ACCOUNT_ID = "account_id"
        private const val NUMBER = "number"
        private const val PHONE_NUMBER = "accounts/{$ACCOUNT_ID}/phone_numbers/{$NUMBER}"
    }
}
