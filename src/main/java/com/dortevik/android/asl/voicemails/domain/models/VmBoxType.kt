/*
 * sortByType names these three constants itself, so a new constant must be added there or its
 * boxes drop out of the sorted list.
 */
package com.dortevik.android.asl.voicemails.domain.models

enum class VmBoxType {
    PERSONAL,
    SHARED,
    UNKNOWN
}
