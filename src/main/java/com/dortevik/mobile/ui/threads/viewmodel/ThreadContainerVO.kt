/*
 * Pairs a thread with contacts keyed by string.
 */
package com.dortevik.mobile.ui.threads.viewmodel

import com.dortevik.android.asl.models.Contact

data class ThreadContainerVO(
    val thread: ThreadVO,
    val contacts: Map<String, Contact>
)
