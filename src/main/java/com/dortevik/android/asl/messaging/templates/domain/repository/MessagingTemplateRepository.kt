/*
 * Defines suspend operations for reading and changing an account's messaging templates, each
 * scoped by account id.
 */
package com.dortevik.android.asl.messaging.templates.domain.repository

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateDomainModel

interface MessagingTemplateRepository {
    /**
     * Every operation returns its template list wrapped in Result, so callers must branch on
     * success or failure.
     */
    suspend fun getTemplates(accountId: String): Result<List<MessagingTemplateDomainModel>>

    /**
     * Create and update both take a whole list of templates in one call.
     */
    suspend fun createTemplates(
        accountId: String,
        templates: List<MessagingTemplateDomainModel>,
    ): Result<List<MessagingTemplateDomainModel>>

    suspend fun updateTemplates(
        accountId: String,
        templates: List<MessagingTemplateDomainModel>,
    ): Result<List<MessagingTemplateDomainModel>>

    /**
     * Deletion takes a single id but still returns a template list rather than a single item.
     */
    suspend fun deleteTemplate(
        accountId: String,
        templateId: String,
    ): Result<List<MessagingTemplateDomainModel>>
}
