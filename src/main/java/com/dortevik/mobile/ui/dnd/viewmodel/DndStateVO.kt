package com.dortevik.mobile.ui.dnd.viewmodel

data class DndStateVO(
    /** enabled to interact? **/
    var isEnabled: Boolean,
    /** DND time, negative when DND is off **/
    var time: Long,
) {
    /**
     * Set once at construction, so later writes to time leave it unchanged.
     */
    val isChecked: Boolean = (time >= 0)
}
