/*
 * Gives ShareActivity the action string for sharing into faxes.
 */
package com.dortevik.mobile.ui.home.share

class ShareToFaxActivity : ShareActivity("com.dortevik.office2.SHARE_TO_FAX")
