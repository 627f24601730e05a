package com.dortevik.mobile.utilities

import android.os.Build

/**
 * Computed once when the file loads; true below API level 35.
 */
val isVersionBelow35Api: Boolean = Build.VERSION.SDK_INT < 35
