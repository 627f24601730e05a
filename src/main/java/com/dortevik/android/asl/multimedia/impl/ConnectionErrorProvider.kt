/*
 * Supplies the current NetworkError, which web requests consult after an IOException.
 */
package com.dortevik.android.asl.multimedia.impl

import com.dortevik.android.asl.utils.NetworkError

internal interface ConnectionErrorProvider {
    fun getConnectionError(): NetworkError
}
