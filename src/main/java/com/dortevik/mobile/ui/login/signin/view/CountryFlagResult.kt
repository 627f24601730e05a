/*
 * Tells the adapter how to draw a flag: a bundled resource, a file with placeholder, or only a
 * placeholder.
 */
package com.dortevik.mobile.ui.login.signin.view

import android.graphics.drawable.Drawable

sealed class CountryFlagResult {
    class LocalFlag(val resId: Int) : CountryFlagResult()
    class RemoteFlag(
        val filePath: String,
        val placeholder: Drawable
    ) : CountryFlagResult()
    class NoFlag(val placeholder: Drawable) : CountryFlagResult()
}
