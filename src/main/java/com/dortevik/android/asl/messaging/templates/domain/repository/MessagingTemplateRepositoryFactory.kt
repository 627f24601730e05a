/*
 * Wires the data-layer repository implementation to its data source behind the domain interface.
 */
package com.dortevik.android.asl.messaging.templates.domain.repository

import com.dortevik.android.asl.messaging.templates.data.apis.MessagingTemplateDataSourceImpl
import com.dortevik.android.asl.messaging.templates.data.repository.MessagingTemplateRepositoryImpl

class MessagingTemplateRepositoryFactory {
    /**
     * Builds a new repository and data source on every call; nothing is cached.
     */
    fun create(): MessagingTemplateRepository =
        MessagingTemplateRepositoryImpl(MessagingTemplateDataSourceImpl())
}
