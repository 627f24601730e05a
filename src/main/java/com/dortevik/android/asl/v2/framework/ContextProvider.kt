package com.dortevik.android.asl.v2.framework

import android.content.Context

/**
 * Gives the application context to code that must not hold one itself.
 */
fun interface ContextProvider {
    fun getContext(): Context
}
