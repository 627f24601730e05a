/*
 * Opens a URL in a Custom Tab built with default settings, logging the URL first; open lives in
 * the companion object, so callers need no instance.
 */
package com.dortevik.mobile.utilities

import android.content.Context
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent

import com.dortevik.android.asl.utils.ASLog

class ChromeTab {

    companion object {
        private const val LOG_TAG = "ChromeTab: "
        public fun open(context: Context, url: String) {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            ASLog.d("$LOG_TAG OAuth 2.0 web view initial url - $url")
            // Uri.parse does no validation, so a malformed string is passed on to the launch as it
            // is.
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }
    }
}
