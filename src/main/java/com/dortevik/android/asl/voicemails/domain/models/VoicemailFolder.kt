/*
 * Folders with lowercase string values. from accepts only an exact match and returns null for
 * anything else, so "Saved" yields null.
 */
package com.dortevik.android.asl.voicemails.domain.models

enum class VoicemailFolder(val value: String) {
    NEW("new"),
    SAVED("saved"),
    DELETED("deleted");

    companion object {
        fun from(value: String):  VoicemailFolder?{
            return when (value) {
                NEW.value -> NEW
                SAVED.value -> SAVED
                DELETED.value -> DELETED
                else -> null
            }
        }
    }
}
