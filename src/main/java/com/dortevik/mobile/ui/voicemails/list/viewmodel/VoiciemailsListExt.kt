/*
 * Selection helpers for voicemail lists: the count and id helpers call getSelected, so each call
 * filters the whole list again, and an empty list gives 0 or an empty result.
 */
package com.dortevik.mobile.ui.voicemails.list.viewmodel

internal fun List<VoicemailVO>.getSelected(): List<VoicemailVO> {
    return filter { it.isSelected }
}

fun List<VoicemailVO>.getSelectedCount(): Int {
    return getSelected().size
}

internal fun List<VoicemailVO>.isAnyNew(): Boolean {
    return any { it.isNew }
}

internal fun List<VoicemailVO>.getSelectedIds(): List<String> {
    return getSelected().map { it.voicemailId }
}
