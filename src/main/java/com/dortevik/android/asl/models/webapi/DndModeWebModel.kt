/*
 * Holds a single mutable enabled flag, false unless set.
 */
package com.dortevik.android.asl.models.webapi

data class DndModeWebModel(
    var enabled: Boolean = false
)
