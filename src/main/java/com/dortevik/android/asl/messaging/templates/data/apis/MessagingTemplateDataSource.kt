/*
 * Template operations keyed by account id, each returning the resulting template collection. The
 * @Throws annotations declare Exception for Java callers, so failures reach them as checked
 * exceptions.
 */
package com.dortevik.android.asl.messaging.templates.data.apis

import com.dortevik.android.asl.messaging.templates.data.models.CreateMessagingTemplateRequest
import com.dortevik.android.asl.messaging.templates.data.models.MessagingTemplates

interface MessagingTemplateDataSource {
    @Throws(Exception::class)
    suspend fun getTemplates(accountId: String): MessagingTemplates
    @Throws(Exception::class)
    suspend fun createTemplates(accountId: String, templates: CreateMessagingTemplateRequest): MessagingTemplates
    @Throws(Exception::class)
    suspend fun updateTemplates(accountId: String, templates: MessagingTemplates): MessagingTemplates
    @Throws(Exception::class)
    suspend fun deleteTemplate(accountId: String, templateId: String): MessagingTemplates
}
