/*
 * Implements the template data source by forwarding each call unchanged to a Retrofit proxy. The
 * proxy is built when the instance is created, from the base URL and interceptors held by
 * ApiServiceDI, through the WebAPIHelper instance. This class adds no mapping and no error
 * handling, so network and parsing exceptions from Retrofit reach the caller directly.
 */
package com.dortevik.android.asl.messaging.templates.data.apis

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.messaging.templates.data.models.CreateMessagingTemplateRequest
import com.dortevik.android.asl.messaging.templates.data.models.MessagingTemplates

class MessagingTemplateDataSourceImpl : MessagingTemplateDataSource {

    /**
     * Supplies the base URL and interceptor list used once during construction below.
     */
    private val di = ApiServiceDI()
    /**
     * Initialized eagerly, so creating this class already calls getRetrofit. The interceptor list
     * is converted to an array to match that method's parameter.
     */
    private val messagingTemplateApiService: MessagingTemplateApi =
        WebAPIHelper.getInstance().getRetrofit(di.webUrl, di.interceptors.toTypedArray())
            .create(MessagingTemplateApi::class.java)


    @Throws(Exception::class)
    override suspend fun getTemplates(accountId: String): MessagingTemplates {
        // Returns whatever body Retrofit parsed; exceptions propagate.
        return messagingTemplateApiService.getTemplates(accountId)
    }

    @Throws(Exception::class)
    override suspend fun createTemplates(
        accountId: String,
        templates: CreateMessagingTemplateRequest
    ): MessagingTemplates {
        return messagingTemplateApiService.createTemplates(accountId, templates)
    }

    @Throws(Exception::class)
    override suspend fun updateTemplates(
        accountId: String,
        templates: MessagingTemplates
    ): MessagingTemplates {
        return messagingTemplateApiService.updateTemplates(accountId, templates)
    }

    @Throws(Exception::class)
    override suspend fun deleteTemplate(accountId: String, templateId: String): MessagingTemplates {
        return messagingTemplateApiService.deleteTemplate(accountId, templateId)
    }
}
