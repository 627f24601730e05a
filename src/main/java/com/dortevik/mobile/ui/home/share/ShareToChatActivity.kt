/*
 * Gives ShareActivity the action string for sharing into chat.
 */
package com.dortevik.mobile.ui.home.share

class ShareToChatActivity : ShareActivity("com.dortevik.office2.SHARE_TO_CHAT")
