/*
 * Gives ShareActivity the action string for sharing into messaging.
 */
package com.dortevik.mobile.ui.home.share

class ShareToMessageActivity : ShareActivity("com.dortevik.office2.SHARE_TO_MESSAGING")
