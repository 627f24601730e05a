/*
 * Declares a contract that keeps one observable template state and changes it through
 * account-scoped operations, each reporting only success or failure as Result<Unit>.
 */
package com.dortevik.android.asl.messaging.templates.domain.manager

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateDomainModel
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateState

import kotlinx.coroutines.flow.StateFlow

internal interface MessagingTemplateManager {
    val templates: StateFlow<MessagingTemplateState>

    suspend fun refreshTemplates(accountId: String): Result<Unit>

    /**
     * Non-suspending form of refreshTemplates for callers outside a coroutine.
     */
    fun refreshTemplatesBlocking(accountId: String): Result<Unit>

    suspend fun createTemplates(accountId: String, templates: List<MessagingTemplateDomainModel>): Result<Unit>

    suspend fun updateTemplates(accountId: String, templates: List<MessagingTemplateDomainModel>): Result<Unit>

    suspend fun deleteTemplate(accountId: String, templateId: String): Result<Unit>

    fun checkIfExists(name: String): Boolean
}
