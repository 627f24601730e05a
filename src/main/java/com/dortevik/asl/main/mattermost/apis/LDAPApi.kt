package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject26
import com.dortevik.asl.main.mattermost.models.MMInlineObject83
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface LDAPApi {

    /**
     * Synchronize any user attribute changes in the configured Microsoft Active Directory / LDAP server with the Mattermost database.
     * @return [Call]<[MMStatusOK]>
     */
    @POST("ldap/sync")
    fun syncLdap(
    ): Call<MMStatusOK>


    /**
     * Perform an LDAP query from the server database against the configured Microsoft Active Directory / LDAP server.
     * @return [Call]<[MMStatusOK]>
     */
    @POST("ldap/test")
    fun testLdap(
    ): Call<MMStatusOK>


    /**
     * Upload the public certificate.
     * @param certificate The public certificate
     * @return [Call]<[MMStatusOK]>
     */
    @Multipart
    @POST("ldap/certificate/public")
    fun uploadLdapPublicCertificate(
        @Part certificate: MultipartBody.Part
    ): Call<MMStatusOK>

    /**
     * Delete the public certificate.
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("ldap/certificate/public")
    fun deleteLdapPublicCertificate(
    ): Call<MMStatusOK>


    /**
     * Upload the private key.
     * @param certificate The private key
     * @return [Call]<[MMStatusOK]>
     */
    @Multipart
    @POST("ldap/certificate/private")
    fun uploadLdapPrivateCertificate(
        @Part certificate: MultipartBody.Part
    ): Call<MMStatusOK>

    /**
     * Delete the private key.
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("ldap/certificate/private")
    fun deleteLdapPrivateCertificate(
    ): Call<MMStatusOK>


    /**
     * Update all LDAP users so that the Mattermost auth data service points to a new auth service / LDAP instance.
     * @param mmInlineObject83 object with to_auth containing new \&quot;ID Attribute\&quot; field name
     * @return [Call]<[MMStatusOK]>
     */
    @POST("ldap/migrateid")
    fun migrateIdLdap(
        @Body mmInlineObject83: MMInlineObject83
    ): Call<MMStatusOK>


    /**
     * Migrates user authentication to LDAP.
     * @param mmInlineObject26
     * @return [Call]<[Unit]>
     */
    @POST("users/migrate_auth/ldap")
    fun migrateAuthToLdap(
        @Body mmInlineObject26: MMInlineObject26
    ): Call<Unit>


}
