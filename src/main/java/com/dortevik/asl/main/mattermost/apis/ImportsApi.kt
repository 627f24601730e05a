package com.dortevik.asl.main.mattermost.apis

import retrofit2.Call
import retrofit2.http.GET

/**
 * Nothing is sent until the returned Call is executed or enqueued.
 */
interface ImportsApi {

    /**
     * Lists the import items.
     * @return [Call]<[Unit]>
     */
    @GET("imports")
    fun listImports(
    ): Call<Unit>


}
