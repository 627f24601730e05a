package com.dortevik.mobile.utilities

import android.os.Build

/**
 * True below API level 35.
 */
fun isVersionBelow35Api(): Boolean = Build.VERSION.SDK_INT < 35
