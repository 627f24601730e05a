/*
 * UI state of the DND control.
 */
package com.dortevik.mobile.ui.home

data class DndStateVO(
    var isEnabled: Boolean,
    var time: Long
) {
    /**
     * Set once at construction, so reassigning time later does not change it.
     */
    val isChecked = time >= 0
}
