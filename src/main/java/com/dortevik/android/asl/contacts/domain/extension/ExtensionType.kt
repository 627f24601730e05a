/*
 * Lists the kinds of extension and maps each one to and from a lowercase string. string gives each
 * constant's text, and parse reads that text back.
 */
package com.dortevik.android.asl.contacts.domain.extension

enum class ExtensionType {
    USER,
    RING_GROUP,
    VR,  //virtual receptionist
    CONFERENCE,
    SHARED_VM_BOX,
    PAGING_GROUP,
    CALL_QUEUE,
    SHARED_EXTERNAL_LINE;

    val string: String
        get() {
            return when (this) {
                USER -> "user"
                RING_GROUP -> "ring_group"
                VR -> "virtual_receptionist"
                CONFERENCE -> "conference"
                SHARED_VM_BOX -> "shared_voicemail_box"
                PAGING_GROUP -> "page_group"
                CALL_QUEUE -> "call_queue"
                SHARED_EXTERNAL_LINE -> "shared_external_line"
            }
        }

    companion object {
        /**
         * Matching is exact and case-sensitive, and any unknown text falls to USER. For example,
         * "call_queue" gives CALL_QUEUE, but "CALL_QUEUE" or an empty string gives USER.
         */
        fun parse(type: String): ExtensionType {
            return when (type) {
                "ring_group" -> RING_GROUP
                "virtual_receptionist" -> VR
                "conference" -> CONFERENCE
                "shared_voicemail_box" -> SHARED_VM_BOX
                "page_group" -> PAGING_GROUP
                "call_queue" -> CALL_QUEUE
                "shared_external_line" -> SHARED_EXTERNAL_LINE
                else -> USER
            }
        }
    }
}
