package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject99
import com.dortevik.asl.main.mattermost.models.MMRole

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Role lookups and patches. Each path is relative and resolves under the base URL of the Retrofit
 * instance that builds this interface. Retrofit URL-encodes path values. getRolesByNames sends the
 * names as a JSON list in a POST body, so a long list never lengthens the URL. An empty list still
 * sends a request.
 */
interface RolesApi {

    /**
     * Get a role
     * 
     * @param roleId Role GUID
     * @return [Call]<[MMRole]>
     */
    @GET("roles/{role_id}")
    fun getRole(@Path("role_id") roleId: String): Call<MMRole>

    /**
     * Get a role by name
     * 
     * @param roleName Role Name
     * @return [Call]<[MMRole]>
     */
    @GET("roles/name/{role_name}")
    fun getRoleByName(@Path("role_name") roleName: String): Call<MMRole>

    /**
     * Get roles by name
     * 
     * @param requestBody List of Role Names
     * @return [Call]<[kotlin.collections.List<MMRole>]>
     */
    @POST("roles/names")
    fun getRolesByNames(@Body requestBody: kotlin.collections.List<String>): Call<kotlin.collections.List<MMRole>>

    /**
     * Patch a role by id
     * 
     * @param roleId Role GUID
     * @param mmInlineObject99 Role patch
     * @return [Call]<[MMRole]>
     */
    @PUT("roles/{role_id}/patch")
    fun patchRole(@Path("role_id") roleId: String, @Body mmInlineObject99: MMInlineObject99): Call<MMRole>

    /**
     * Get all the roles
     * 
     * @return [Call]<[kotlin.collections.List<MMRole>]>
     */
    @GET("roles")
    fun rolesGet(): Call<kotlin.collections.List<MMRole>>

}
