/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner. A producer that returns
 * some other type makes invoke throw ClassCastException.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ViewModelStoreOwnerProvider(
    private val ownerProducer: Function0<*>
) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer() as ViewModelStoreOwner
    }
}
