/*
 * Plain data holder for one messaging template, identified by id and carrying a name and body
 * text.
 */
package com.dortevik.android.asl.messaging.templates.domain.models

data class MessagingTemplateDomainModel(
    val id: String,
    val name: String,
    val body: String,
)
