package com.dortevik.asl.main.mattermost.apis

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * All subsection permissions go in one string query parameter. A null value leaves the parameter
 * out entirely.
 */
interface PermissionsApi {

    /**
     * Get the ancillary permissions.
     * @param subsectionPermissions The subsection permissions to get the ancillary permissions for. (optional)
     * @return [Call]<[List]<[String]>>
     */
    @GET("permissions/ancillary")
    fun getAncillaryPermissions(
        @Query("subsection_permissions") subsectionPermissions: String? = null
    ): Call<List<String>>


}
