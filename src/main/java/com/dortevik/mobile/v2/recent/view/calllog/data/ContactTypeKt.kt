/*
 * Turns a ContactType into what the UI shows: toStr resolves a localized label through the given
 * Context, and getImageId returns a drawable id. Labels are coarser than icons: all eight
 * EXTENSION_ types share the Company label but each has its own icon, and REMOTE, UNKNOWN and
 * ANONYMOUS share the Unknown label.
 */
@file:JvmName("ContactTypeKt")

package com.dortevik.mobile.v2.recent.view.calllog.data

import android.content.Context
import androidx.annotation.DrawableRes
import com.dortevik.mobile.R
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType.*

fun ContactType.toStr(context: Context): String {
    // The when is exhaustive, so a new ContactType will not compile until it gets a label here and
    // an icon in getImageId.
    return when (this) {
        PERSONAL -> context.getString(R.string.Personal)
        SHARED -> context.getString(R.string.Shared)
        EXTENSION_USER -> context.getString(R.string.Company)
        EXTENSION_VR -> context.getString(R.string.Company)
        EXTENSION_RING_GROUP -> context.getString(R.string.Company)
        EXTENSION_CONFERENCE -> context.getString(R.string.Company)
        EXTENSION_SHARED_VM_BOX -> context.getString(R.string.Company)
        EXTENSION_PAGING_GROUP -> context.getString(R.string.Company)
        EXTENSION_CALL_QUEUE -> context.getString(R.string.Company)
        EXTENSION_SHARED_EXTERNAL_LINE -> context.getString(R.string.Company)
        REMOTE -> context.getString(R.string.Unknown)
        UNKNOWN -> context.getString(R.string.Unknown)
        ANONYMOUS -> context.getString(R.string.Unknown)
        BUSINESS -> context.getString(R.string.Business)
    }
}

/**
 * DrawableRes lets lint flag callers that use the result where another resource type is expected.
 */
@DrawableRes
fun ContactType.getImageId(): Int {
    return when (this) {
        PERSONAL -> R.drawable.ic_contact_personal
        SHARED -> R.drawable.ic_shared_contact
        EXTENSION_USER -> R.drawable.ic_contact_extension
        EXTENSION_VR -> R.drawable.ic_virtual_receptionist
        EXTENSION_RING_GROUP -> R.drawable.ic_ring_group
        EXTENSION_CONFERENCE -> R.drawable.ic_conference
        EXTENSION_SHARED_VM_BOX -> R.drawable.ic_shared_vm_box
        EXTENSION_PAGING_GROUP -> R.drawable.ic_pagging_group
        EXTENSION_CALL_QUEUE -> R.drawable.ic_call_queue
        EXTENSION_SHARED_EXTERNAL_LINE -> R.drawable.ic_shared_line
        // REMOTE and UNKNOWN share the unknown icon, while ANONYMOUS has its own.
        REMOTE -> R.drawable.ic_contact_unknown
        UNKNOWN -> R.drawable.ic_contact_unknown
        ANONYMOUS -> R.drawable.ic_contact_anonymous
        BUSINESS -> R.drawable.ic_contact_business
    }
}
