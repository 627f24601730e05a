/*
 * One voicemail box's id, name and number, as listed in the view state.
 */
package com.dortevik.mobile.ui.settings.voicemail.boxselect.view

data class VoicemailBoxVO(val id: String, val name: String, val number: String)
