/*
 * Caches the account's messaging templates in a StateFlow and keeps the cache in step with
 * repository calls. Every operation calls the repository and passes the response to refresh, which
 * replaces the state only when the call succeeded with a non-null list. The response is then
 * reduced to Result<Unit>, which drops the list. A failed call leaves the earlier state in place,
 * and onCleared resets the state to Empty.
 */
package com.dortevik.android.asl.messaging.templates.domain.manager

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateDomainModel
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateState
import com.dortevik.android.asl.messaging.templates.domain.repository.MessagingTemplateRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking

internal class MessagingTemplateManagerImpl(
    private val messagingTemplateRepository: MessagingTemplateRepository
) : MessagingTemplateManager, IManager {
    /**
     * Starts as Empty, so observers and checkIfExists see no templates until the first successful
     * response.
     */
    private val _templatesFlow: MutableStateFlow<MessagingTemplateState> =
        MutableStateFlow(MessagingTemplateState.Empty)
    override val templates: StateFlow<MessagingTemplateState>
        get() = _templatesFlow

    override suspend fun refreshTemplates(accountId: String): Result<Unit> {
        val templatesResponse = messagingTemplateRepository.getTemplates(accountId)
        refresh(templatesResponse)
        // The list is dropped on success because callers read it from templates; on failure the
        // repository's error is passed through unchanged.
        return when (templatesResponse) {
            is Result.Success -> Result.Success()
            is Result.Failure -> Result.Failure(templatesResponse.error)
        }
    }

    /**
     * runBlocking holds the calling thread until the refresh, including its repository call, has
     * finished.
     */
    override fun refreshTemplatesBlocking(accountId: String): Result<Unit> = runBlocking {
        refreshTemplates(accountId)
    }

    override suspend fun createTemplates(
        accountId: String,
        templates: List<MessagingTemplateDomainModel>
    ): Result<Unit> {
        val templatesResponse = messagingTemplateRepository.createTemplates(accountId, templates)
        // The state becomes the list that the repository returns, as is, and is not merged with
        // the earlier list.
        refresh(templatesResponse)
        return when (templatesResponse) {
            is Result.Success -> Result.Success()
            is Result.Failure -> Result.Failure(templatesResponse.error)
        }
    }

    override suspend fun updateTemplates(
        accountId: String,
        templates: List<MessagingTemplateDomainModel>
    ): Result<Unit> {
        val templatesResponse = messagingTemplateRepository.updateTemplates(accountId, templates)
        refresh(templatesResponse)
        return when (templatesResponse) {
            is Result.Success -> Result.Success()
            is Result.Failure -> Result.Failure(templatesResponse.error)
        }
    }

    override suspend fun deleteTemplate(accountId: String, templateId: String): Result<Unit> {
        // An empty list returned after a delete turns the state into Empty.
        val templatesResponse = messagingTemplateRepository.deleteTemplate(accountId, templateId)
        refresh(templatesResponse)
        return when (templatesResponse) {
            is Result.Success -> Result.Success()
            is Result.Failure -> Result.Failure(templatesResponse.error)
        }
    }

    override fun checkIfExists(name: String): Boolean {
        val currentState = _templatesFlow.value
        // Empty means that no name can match.
        return when (currentState) {
            MessagingTemplateState.Empty -> false
            is MessagingTemplateState.Templates -> {
                val templateContent = currentState.templates
                // Both sides are trimmed, but the match is case-sensitive: " Hi" matches "Hi " but
                // not "hi".
                templateContent.any { it.name.trim() == name.trim() }
            }
        }
    }

    override fun onCleared() {
        // After this, checkIfExists returns false until a later call succeeds.
        _templatesFlow.value = MessagingTemplateState.Empty
    }

    private fun refresh(templatesResponse: Result<List<MessagingTemplateDomainModel>>) {
        // A failure or null data leaves the current state untouched.
        if (templatesResponse is Result.Success && templatesResponse.data != null) {
            val templates: List<MessagingTemplateDomainModel> = templatesResponse.data
            // An empty list becomes Empty rather than Templates(emptyList()), so "no templates"
            // has only one form.
            _templatesFlow.value = if (templates.any()) {
                MessagingTemplateState.Templates(templates)
            } else {
                MessagingTemplateState.Empty
            }
        }
    }
}
