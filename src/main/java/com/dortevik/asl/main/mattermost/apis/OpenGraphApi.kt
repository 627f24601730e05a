package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject102
import com.dortevik.asl.main.mattermost.models.MMOpenGraph
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The URL to parse travels in the request body rather than the query string, so it needs no URL
 * encoding here.
 */
interface OpenGraphApi {

    /**
     * Parse and return the Open Graph metadata for a URL
     * @param mmInlineObject102 The payload containing the URL to parse
     * @return [Call]<[MMOpenGraph]>
     */
    @POST("opengraph")
    fun openGraph(
        @Body mmInlineObject102: MMInlineObject102
    ): Call<MMOpenGraph>


}
