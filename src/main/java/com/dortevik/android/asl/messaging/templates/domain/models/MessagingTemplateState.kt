/*
 * Describes whether templates are loaded, and hasTemplates treats both Empty and a Templates
 * holding an empty list as having no templates.
 */
package com.dortevik.android.asl.messaging.templates.domain.models

sealed class MessagingTemplateState {
    object Empty : MessagingTemplateState()
    class Templates(
        val templates: List<MessagingTemplateDomainModel>,
    ) : MessagingTemplateState()

    fun hasTemplates() = when (this) {
        Empty -> false
        is Templates -> templates.isNotEmpty()
    }
}
