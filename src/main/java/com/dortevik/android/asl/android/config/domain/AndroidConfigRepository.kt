/*
 * Domain contract for the device country and a readable, writable locale string.
 */
package com.dortevik.android.asl.android.config.domain

interface AndroidConfigRepository {
    val country: String
    var locale: String
}
