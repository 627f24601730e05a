/*
 * Four immutable flags: whether messaging templates are enabled and which edits are allowed.
 */
package com.dortevik.android.asl.managers.interfaces

data class MessagingTemplatesFlags(
        val enabled: Boolean,
        val canEdit: Boolean,
        val canCreate: Boolean,
        val canDelete: Boolean
)
