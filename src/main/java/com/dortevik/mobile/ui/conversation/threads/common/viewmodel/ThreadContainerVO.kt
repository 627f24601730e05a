/*
 * Pairs a thread with its contacts, looked up by string keys.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

import com.dortevik.android.asl.models.Contact

data class ThreadContainerVO(
    val thread: ThreadVO,
    val contacts: Map<String, Contact>
)
