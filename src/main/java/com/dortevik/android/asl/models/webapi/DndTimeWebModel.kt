/*
 * Holds a mutable timeout value, which is -1 when not set.
 */
package com.dortevik.android.asl.models.webapi

data class DndTimeWebModel(
    var timeout: Long = -1
)
