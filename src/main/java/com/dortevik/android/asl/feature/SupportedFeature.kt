package com.dortevik.android.asl.feature

/**
 * A feature of the app that can be switched on or off, with a label shown in the debug menu.
 */
interface SupportedFeature {

    fun getLabel(): String

    fun isEnabled(): Boolean
}
