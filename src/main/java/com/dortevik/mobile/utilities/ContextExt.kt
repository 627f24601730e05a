/*
 * Fills a string resource's format argument with the app name, for Context and Fragment.
 */
package com.dortevik.mobile.utilities

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.dortevik.mobile.R

fun Context.getStringWithAppName(@StringRes id: Int) = getString(id, getAppName())

/**
 * requireContext() throws when the fragment is not attached.
 */
fun Fragment.getStringWithAppName(@StringRes id: Int) =
    getString(id, requireContext().getAppName())

fun Context.getAppName() = getString(R.string.app_name)
