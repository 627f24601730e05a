/*
 * Reports whether this build's type is debug or alpha, which turns on HTTP body logging.
 */
package com.dortevik.android.asl.v2.network

import com.dortevik.android.asl.BuildConfig

object Environment {

    @Suppress("SENSELESS_COMPARISON")
    fun isDebugOrAlpha(): Boolean =
        BuildConfig.BUILD_TYPE == "debug" || BuildConfig.BUILD_TYPE == "alpha"
}
