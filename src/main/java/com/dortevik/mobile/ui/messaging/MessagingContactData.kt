/*
 * Pairs a display name with contacts keyed by string, plus an optional bitmap.
 */
package com.dortevik.mobile.ui.messaging

import android.graphics.Bitmap

import com.dortevik.android.asl.models.Contact

class MessagingContactData(val name: String, val contactsMap: Map<String, Contact>) {
    var bitmap: Bitmap? = null
}
