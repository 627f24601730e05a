/*
 * Exception with no message, cause or extra fields.
 */
package com.dortevik.android.asl.base.api

@Deprecated("Should be removed")
class UserLogoutException : Exception()
