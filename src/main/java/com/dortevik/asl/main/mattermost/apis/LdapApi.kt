package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMLDAPGroupsPaged
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * q, page and perPage are dropped from the URL when null. remoteId is percent-encoded into the
 * path, so a GroupUID containing "/" or spaces stays one segment.
 */
interface LdapApi {

    /**
     * Get a paginated list of LDAP groups.
     * @param q Search string to find groups by GroupName or DisplayName. (optional)
     * @param page  (optional)
     * @param perPage  (optional)
     * @return [Call]<[List]<[MMLDAPGroupsPaged]>>
     */
    @GET("ldap/groups")
    fun getLdapGroups(
        @Query("q") q: String? = null,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMLDAPGroupsPaged>>


    /**
     * Link an LDAP group.
     * @param remoteId The LDAP GroupUID
     * @return [Call]<[MMStatusOK]>
     */
    @POST("ldap/groups/{remote_id}/link")
    fun linkLdapGroup(
        @Path("remote_id") remoteId: String
    ): Call<MMStatusOK>


}
