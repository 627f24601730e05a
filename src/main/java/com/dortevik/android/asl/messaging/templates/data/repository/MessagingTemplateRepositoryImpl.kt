/*
 * Implements the template repository on top of a data source. Each public call builds any needed
 * request from domain models, awaits the data source and passes the MessagingTemplates response
 * through one shared mapper. Any Exception raised while building, calling or mapping is caught and
 * returned as Result.Failure wrapping ExceptionHandler's output. The only state is the injected
 * data source.
 */
package com.dortevik.android.asl.messaging.templates.data.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.templates.data.apis.MessagingTemplateDataSource
import com.dortevik.android.asl.messaging.templates.data.models.CreateMessagingTemplateRequest
import com.dortevik.android.asl.messaging.templates.data.models.MessagingTemplates
import com.dortevik.android.asl.messaging.templates.domain.models.MessagingTemplateDomainModel
import com.dortevik.android.asl.messaging.templates.domain.repository.MessagingTemplateRepository

class MessagingTemplateRepositoryImpl(
    private val messagingTemplateDataSource: MessagingTemplateDataSource
) : MessagingTemplateRepository {

    /**
     * Passes accountId straight through, and on success returns the response's templates in their
     * original order.
     */
    override suspend fun getTemplates(
        accountId: String
    ): Result<List<MessagingTemplateDomainModel>> {
        return try {
            val response = messagingTemplateDataSource.getTemplates(accountId)
            convertToDomain(response)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * Request entries keep only name and body, so any id on the input models is dropped. An empty
     * input list still sends a request, with an empty template list.
     */
    override suspend fun createTemplates(
        accountId: String,
        templates: List<MessagingTemplateDomainModel>
    ): Result<List<MessagingTemplateDomainModel>> {
        return try {
            // The request is built inside the try, so an exception while mapping the inputs is
            // also returned as Result.Failure.
            val createTemplatesRequest = CreateMessagingTemplateRequest(
                data = CreateMessagingTemplateRequest.Data(
                    templates = templates
                        .map { template ->
                            CreateMessagingTemplateRequest.Data.Templates(
                                templateName = template.name,
                                templateBody = CreateMessagingTemplateRequest.Data.Templates.Body(
                                    string = template.body
                                )
                            )
                        }

                )
            )
            val response = messagingTemplateDataSource.createTemplates(
                accountId, createTemplatesRequest
            )
            convertToDomain(response)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * Unlike createTemplates, each entry here keeps its id alongside the name and body.
     */
    override suspend fun updateTemplates(
        accountId: String,
        templates: List<MessagingTemplateDomainModel>
    ): Result<List<MessagingTemplateDomainModel>> {
        return try {
            val updateTemplatesRequest = MessagingTemplates(
                data = MessagingTemplates.Data(
                    templates = templates
                        .map { template ->
                            MessagingTemplates.Data.Templates(
                                id = template.id,
                                templateName = template.name,
                                templateBody = MessagingTemplates.Data.Templates.Body(
                                    string = template.body
                                )
                            )
                        }

                )
            )
            val response = messagingTemplateDataSource.updateTemplates(
                accountId, updateTemplatesRequest
            )
            convertToDomain(response)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * Deletes by id and returns whatever template list the response carries, converted the same
     * way as in the other calls.
     */
    override suspend fun deleteTemplate(
        accountId: String,
        templateId: String
    ): Result<List<MessagingTemplateDomainModel>> {
        return try {
            val response = messagingTemplateDataSource.deleteTemplate(
                accountId, templateId
            )
            convertToDomain(response)
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * The shared mapper copies the id, the name and the nested body text of each entry and keeps
     * their order. For example, a response with entries A and B yields Success([A, B]).
     */
    private fun convertToDomain(
        response: MessagingTemplates
    ): Result<List<MessagingTemplateDomainModel>> {
        // A response without a template list maps to an empty result
        val templates = response.data.templates
            ?.map { MessagingTemplateDomainModel(
                id = it.id,
                name = it.templateName,
                body = it.templateBody.string
            ) } ?: emptyList()
        // Once mapping completes, the result is Success even when there are zero entries.
        return Result.Success(templates)
    }

}
