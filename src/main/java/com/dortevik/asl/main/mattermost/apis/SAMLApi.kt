package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject27
import com.dortevik.asl.main.mattermost.models.MMInlineObject82
import com.dortevik.asl.main.mattermost.models.MMInlineResponse20012
import com.dortevik.asl.main.mattermost.models.MMSamlCertificateStatus
import com.dortevik.asl.main.mattermost.models.MMStatusOK

import kotlin.Unit

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * SAML administration calls. Each certificate slot (idp, private, public) shares one path between
 * its DELETE and its multipart POST, so renaming a path means changing both methods. The upload
 * methods take an unnamed MultipartBody.Part. The part's form name, filename and content type
 * therefore come from how the caller builds that Part; nothing here adds them.
 * getSamlMetadataFromIdp is a POST even though it only returns metadata, so switching it to GET
 * changes the request the server receives. Like every method here, each call only builds a Call.
 * Nothing is sent until it is executed or enqueued.
 */
interface SAMLApi {

    /**
     * Remove the IDP certificate.
     * Remove the IDP certificate.
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("saml/certificate/idp")
    fun deleteSamlIdpCertificate(): Call<MMStatusOK>

    /**
     * Remove the private key.
     * Remove the private key.
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("saml/certificate/private")
    fun deleteSamlPrivateCertificate(): Call<MMStatusOK>

    /**
     * Remove the public certificate.
     * Remove the public certificate.
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("saml/certificate/public")
    fun deleteSamlPublicCertificate(): Call<MMStatusOK>

    /**
     * Returns true or false if the IDP certificate or private key is set.
     * Returns true or false if the IDP certificate or private key is set.
     * @return [Call]<[MMSamlCertificateStatus]>
     */
    @GET("saml/certificate/status")
    fun getSamlCertificateStatus(): Call<MMSamlCertificateStatus>

    /**
     * Returns SAML Metadata for the Mattermost server.
     * Returns SAML Metadata for the Mattermost server.
     * @return [Call]<[kotlin.String]>
     */
    @GET("saml/metadata")
    fun getSamlMetadata(): Call<String>

    /**
     * Get SAML &#x60;metadata&#x60; from the configured IDP
     * Obtain the &#x60;metadata&#x60; from the IDP service
     * @return [Call]<[kotlin.String]>
     */
    @POST("saml/metadatafromidp")
    fun getSamlMetadataFromIdp(): Call<String>

    /**
     * Convert users from email to SAML
     * Convert users from email to SAML
     * @param mmInlineObject27 SAML Metadata
     * @return [Call]<[Unit]>
     */
    @POST("users/migrate_auth/saml")
    fun migrateAuthToSaml(@Body mmInlineObject27: MMInlineObject27): Call<Unit>

    /**
     * Reset AuthData to a valid value
     * Reset AuthData to a valid value
     * @param mmInlineObject82 AuthData
     * @return [Call]<[MMInlineResponse20012]>
     */
    @POST("saml/reset_auth_data")
    fun resetSamlAuthDataToEmail(@Body mmInlineObject82: MMInlineObject82 = MMInlineObject82()): Call<MMInlineResponse20012>

    /**
     * Upload the IDP SAML certificate
     * Upload the SAML IDP certificate.
     * @param certificate The IDP certificate uploaded as a file part
     * @return [Call]<[MMStatusOK]>
     */
    @Multipart
    @POST("saml/certificate/idp")
    fun uploadSamlIdpCertificate(@Part certificate: MultipartBody.Part): Call<MMStatusOK>

    /**
     * Upload the private key
     * Upload the private key.
     * @param certificate The private key uploaded as a file part
     * @return [Call]<[MMStatusOK]>
     */
    @Multipart
    @POST("saml/certificate/private")
    fun uploadSamlPrivateCertificate(@Part certificate: MultipartBody.Part): Call<MMStatusOK>

    /**
     * Upload the public certificate
     * Upload the public certificate.
     * @param certificate The public certificate uploaded as a file part
     * @return [Call]<[MMStatusOK]>
     */
    @Multipart
    @POST("saml/certificate/public")
    fun uploadSamlPublicCertificate(@Part certificate: MultipartBody.Part): Call<MMStatusOK>

}
