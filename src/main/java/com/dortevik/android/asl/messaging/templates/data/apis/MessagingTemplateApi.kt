/*
 * Retrofit contract for account-scoped SMS template endpoints. Every call suspends and returns a
 * MessagingTemplates body. The accountId argument fills the {account_id} segment that all of these
 * paths share.
 */
package com.dortevik.android.asl.messaging.templates.data.apis

import com.dortevik.android.asl.messaging.templates.data.models.CreateMessagingTemplateRequest
import com.dortevik.android.asl.messaging.templates.data.models.MessagingTemplates
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface MessagingTemplateApi {

    /**
     * Sends a dedicated request model instead of the full MessagingTemplates collection.
     */
    @POST(MESSAGING_TEMPLATES)
    suspend fun createTemplates(
        @Path("account_id") accountId: String,
        @Body templates: CreateMessagingTemplateRequest
    ): MessagingTemplates

    @GET(MESSAGING_TEMPLATES)
    suspend fun getTemplates(
        @Path("account_id") accountId: String,
    ): MessagingTemplates

    /**
     * PATCH sends a whole MessagingTemplates object as the body.
     */
    @PATCH(MESSAGING_TEMPLATES)
    suspend fun updateTemplates(
        @Path("account_id") accountId: String,
        @Body templates: MessagingTemplates
    ): MessagingTemplates

    /**
     * The templateId argument fills the extra {templateId} segment, so TEMPLATE_ID must equal the
     * placeholder name.
     */
    @DELETE(DELETE_MESSAGING_TEMPLATE)
    suspend fun deleteTemplate(
        @Path("account_id") accountId: String,
        @Path(TEMPLATE_ID) templateId: String,
    ): MessagingTemplates


    companion object {
        private const val MESSAGING_TEMPLATES = "accounts/{account_id}/ooma_sms/sms_templates"
        private const val TEMPLATE_ID = "templateId"
        /**
         * Builds "accounts/{account_id}/ooma_sms/sms_templates/{templateId}".
         */
        private const val DELETE_MESSAGING_TEMPLATE = "${MESSAGING_TEMPLATES}/{$TEMPLATE_ID}"
    }
}
