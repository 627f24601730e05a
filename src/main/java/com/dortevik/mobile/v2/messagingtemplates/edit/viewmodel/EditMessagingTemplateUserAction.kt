/*
 * Closed set of edit-screen inputs: text edits carry the new name or body; DoneClicked carries
 * nothing.
 */
package com.dortevik.mobile.v2.messagingtemplates.edit.viewmodel

sealed class EditMessagingTemplateUserAction {
    class NameChanged(val name: String) : EditMessagingTemplateUserAction()
    class BodyChanged(val body: String) : EditMessagingTemplateUserAction()
    object DoneClicked : EditMessagingTemplateUserAction()
}
