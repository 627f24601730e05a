/*
 * Maps each navigation screen to its destination id; most use R.id resources, while FINISH and
 * CONTACT_DETAILS hold negative ids.
 */
package com.dortevik.mobile.ui.home

import com.dortevik.mobile.R

enum class NavScreenType(val id: Int) {
    FINISH(-1),
    HOME(R.id.home),
    CONTACTS(R.id.contacts),
    KEYPAD(R.id.keypad),
    MESSAGES(R.id.messages),
    VOICEMAIL(R.id.voicemail),
    CHATS(R.id.chats),
    MORE(R.id.more),
    MORE_ROOT_SCREEN(R.id.more_screen),
    CONTACT_DETAILS(-2),
    FAXES(R.id.faxes),
}
