package com.dortevik.android.asl.messagingboxes.impl

import com.dortevik.android.asl.base.api.LOCAL_NUMBER
import com.dortevik.android.asl.base.api.MESSAGING
import com.dortevik.android.asl.base.api.UNREAD_COUNT_ONLY
import com.dortevik.android.asl.models.webapi.UnreadMessagesModel
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface BoxesCountersApi {

    /**
     * With unreadCountOnly the server answers with the unread count of the number instead of
     * its messages.
     */
    @Headers("Accept-Encoding:identity")
    @GET(MESSAGING)
    suspend fun getUnreadMessagesCount(
        @Query(LOCAL_NUMBER) localNumber: String,
        @Query(UNREAD_COUNT_ONLY) unreadCountOnly: Boolean = true
    ): UnreadMessagesModel?
}
