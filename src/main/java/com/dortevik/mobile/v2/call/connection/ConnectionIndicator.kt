/*
 * Implemented by views that display a Connection state.
 */
package com.dortevik.mobile.v2.call.connection

interface ConnectionIndicator {
    fun set(connection: Connection)
}
