/*
 * Action strings that IntentProcessor matches to choose a Home destination; all of them except
 * CONTENT_URI share the ACTION_PREFIX prefix.
 */
package com.dortevik.mobile.ui.home

private const val ACTION_PREFIX = "com.dortevik.office2"

const val VIEW_CALL_LOGS_ACTION = "$ACTION_PREFIX.VIEW_CALL_LOGS"

const val VIEW_MESSAGING_ACTION = "$ACTION_PREFIX.VIEW_MESSAGING"

const val VIEW_CHAT_ACTION = "$ACTION_PREFIX.VIEW_CHAT"

const val VIEW_VOICEMAILS_ACTION = "$ACTION_PREFIX.VIEW_VOICEMAILS"

const val VIEW_KEYPAD_ACTIONS = "$ACTION_PREFIX.VIEW_KEYPAD"

const val VIEW_MORE_TAB_ACTION = "$ACTION_PREFIX.VIEW_MORE_TAB"

const val VIEW_MSG_PREFS_ACTION = "$ACTION_PREFIX.VIEW_MSG_PREFERENCES"

const val SHARE_TO_MESSAGING_ACTION = "$ACTION_PREFIX.SHARE_TO_MESSAGING"

const val SHARE_TO_FAX_ACTION = "$ACTION_PREFIX.SHARE_TO_FAX"

const val SHARE_TO_CHAT_ACTION = "$ACTION_PREFIX.SHARE_TO_CHAT"

const val VIEW_ACTIVE_CALL = "$ACTION_PREFIX.VIEW_ACTIVE_CALL"

const val NEED_SHOW_CALL_PERMISSION_EXPLANATION = "$ACTION_PREFIX.NEED_SHOW_CALL_PERMISSION_EXPLANATION"

/**
 * This is a Bundle key, not an action: IntentProcessor stores shared URIs under it and checks for
 * it before opening the chats tab.
 */
const val CONTENT_URI = "content_uri"
