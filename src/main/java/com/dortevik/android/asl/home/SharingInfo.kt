/*
 * Pairs an action string with a set of URIs, so duplicate URIs collapse.
 */
package com.dortevik.android.asl.home

data class SharingInfo(
    val action: String,
    val uris: Set<String>
)
