/*
 * Reports whether the overflow action is enabled in an edit-messages actions state. It is one
 * shared object that implements the one-argument boolean function type.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.EditMessagesActionsState
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object OverflowActionSelector :
    Lambda<Boolean>(1),
    Function1<EditMessagesActionsState.Actions, Boolean> {

    override fun invoke(it: EditMessagesActionsState.Actions): Boolean {
        return it.overflow
    }
}
