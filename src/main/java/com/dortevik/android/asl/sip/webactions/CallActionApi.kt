/*
 * Declares the Retrofit endpoints for call actions: moving a SIP channel to a user, turning a
 * channel into a three-way conference, and reading a conference's participants. Each suspend
 * method fills its path placeholders from its arguments, and Retrofit throws on a non-2xx reply,
 * so callers must catch errors.
 */
package com.dortevik.android.asl.sip.webactions

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CallActionApi {

    @POST(CREATE_CONFERENCE)
    suspend fun createConference(
        @Path("account_id") accountId: String,
        @Path(CALL_UUID) callId: String,
        @Body conferenceBody: ConferenceBody
    ): ConferenceResponse

    /**
     * Returns the raw body, which CallActionHandler ignores; only whether the call succeeded
     * matters.
     */
    @POST(FLIP_CALL)
    suspend fun flipCall(
        @Path("account_id") accountId: String,
        @Path("owner_id") userId: String,
        @Path(SIP_CALL_ID) sipCallId: String,
        @Body callAction: CallActionBody
    ): ResponseBody

    @GET(CALL_CONFERENCES)
    suspend fun getConferenceParticipants(
        @Path("account_id") accountId: String,
        @Path(CONFERENCE_ID) conferenceId: String
    ): ConferenceParticipantsResponse

    companion object {

        private const val CALL_UUID  = "call_uuid"
        private const val SIP_CALL_ID = "sip_call_id"
        private const val CONFERENCE_ID = "conference_id"

        private const val FLIP_CALL = "accounts/{account_id}/users/{owner_id}/channels/{sip_call_id}"
        private const val CREATE_CONFERENCE = "accounts/{account_id}/channels/{call_uuid}"
        private const val CALL_CONFERENCES = "accounts/{account_id}/conferences/{conference_id}"
    }
}
