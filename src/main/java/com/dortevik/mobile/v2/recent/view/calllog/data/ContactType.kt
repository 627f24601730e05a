/*
 * Classifies the source of a call-log contact; ContactTypeKt turns each constant into a label and
 * icon.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

enum class ContactType {
    PERSONAL,
    SHARED,
    EXTENSION_USER,
    EXTENSION_VR,
    EXTENSION_RING_GROUP,
    EXTENSION_CONFERENCE,
    EXTENSION_SHARED_VM_BOX,
    EXTENSION_PAGING_GROUP,
    EXTENSION_CALL_QUEUE,
    EXTENSION_SHARED_EXTERNAL_LINE,
    REMOTE,
    UNKNOWN,
    ANONYMOUS,
    BUSINESS
}
