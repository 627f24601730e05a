/*
 * Contract for any object that can place a call when asked.
 */
package com.dortevik.mobile.utilities

interface CallRequest {
    fun makeCall()
}
