/*
 * Root sealed error hierarchy; these singleton objects cover failures that need no extra details.
 */
package com.dortevik.android.asl.errorhandling.domain

sealed class Error {
    object IOError : Error()

    object IncorrectDataError : Error()

    object LogoutError : Error()

    object GenericError : Error()

    object UnavailableFeatureError : Error()
}
