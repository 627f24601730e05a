/*
 * Maps each AppearanceCallType to a drawable resource id, and the JvmName keeps
 * AppearanceCallTypeKt as the class name Java callers use.
 */
@file:JvmName("AppearanceCallTypeKt")

package com.dortevik.mobile.v2.recent.view.calllog.data

import androidx.annotation.DrawableRes
import com.dortevik.mobile.R
import com.dortevik.mobile.v2.recent.view.calllog.data.AppearanceCallType.*

@DrawableRes
fun AppearanceCallType.getImageId(): Int {
    // The when is exhaustive over the enum, so a new constant fails to compile until it gets an
    // icon; INVALID reuses the anonymous-contact icon.
    return when (this) {
        INCOMING -> R.drawable.ic_call_inbound
        OUTGOING -> R.drawable.ic_call_outbound
        MISSED -> R.drawable.ic_call_missed
        INCOMING_OUTGOING -> R.drawable.ic_call_inb_outbound
        INVALID -> R.drawable.ic_contact_anonymous
    }
}
