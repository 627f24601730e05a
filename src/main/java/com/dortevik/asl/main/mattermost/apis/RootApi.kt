/*
 * Declares a single Retrofit call that POSTs to notifications/ack with no request body and decodes
 * the reply as MMPushNotification.
 */
package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMPushNotification

import retrofit2.Call
import retrofit2.http.POST

interface RootApi {

    /**
     * Acknowledge a notification was received
     * 
     * @return [Call]<[MMPushNotification]>
     */
    @POST("notifications/ack")
    fun acknowledgeNotification(): Call<MMPushNotification>

}
