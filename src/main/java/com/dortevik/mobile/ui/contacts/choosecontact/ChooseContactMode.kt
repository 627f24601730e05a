/*
 * Maps integer codes to modes, and fromInt turns unknown codes into DEFAULT.
 */
package com.dortevik.mobile.ui.contacts.choosecontact

enum class ChooseContactMode(val type: Int) {
    DEFAULT(0),
    FAX(1),
    BULK(2);

    companion object {
        fun fromInt(type: Int) = values().find { it.type == type } ?: DEFAULT
    }
}
