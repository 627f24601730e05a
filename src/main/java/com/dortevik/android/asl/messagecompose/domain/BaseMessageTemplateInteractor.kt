package com.dortevik.android.asl.messagecompose.domain

/**
 * Unlike the other interactors, this check is synchronous.
 */
interface BaseMessageTemplateInteractor {
    /**
     * Determines whether the message templates functionality is enabled.
     * @return true if message templates are enabled, false otherwise.
     */
    fun isMessagingTemplatesEnabled(): Boolean
}
