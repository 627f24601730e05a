/*
 * Lists the composer kinds that the view model factory can build for.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

enum class MessageComposeType {
  MSG_DEFAULT,
  MSG_NEW_CONVERSATION,
  MSG_SCHEDULED,
  MSG_BULK,
  CHAT
}
