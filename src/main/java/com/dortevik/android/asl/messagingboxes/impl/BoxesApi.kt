package com.dortevik.android.asl.messagingboxes.impl

import com.dortevik.android.asl.messagingboxes.data.models.SmsBoxUpdateWebModel
import com.dortevik.android.asl.messagingboxes.data.models.SmsBoxesWebModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path

interface BoxesApi {

    /**
     * The nullable return lets an empty response body arrive as null instead of throwing.
     */
    @GET(SMS_BOXES)
    suspend fun getBoxes(
        @Path(ACCOUNT_ID) accountId: String
    ): SmsBoxesWebModel?

    @PATCH(SMS_BOX)
    suspend fun changeBox(
        @Path(ACCOUNT_ID) accountId: String,
        @Path(BOX_ID) boxId: String,
        @Body update: SmsBoxUpdateWebModel
    )

    companion object {
        private const val ACCOUNT_ID = "account_id"
        private const val BOX_ID = "box_id"
        private const val SMS_BOXES = "accounts/{$ACCOUNT_ID}/sms_boxes"
        private const val SMS_BOX = "$SMS_BOXES/{$BOX_ID}"
    }
}
