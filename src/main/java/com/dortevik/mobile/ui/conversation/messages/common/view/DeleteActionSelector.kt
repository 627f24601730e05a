/*
 * Picks out the delete flag of an edit-messages actions state. As a singleton function object it
 * can be passed again and again without building a new lambda.
 */
package com.dortevik.mobile.ui.conversation.messages.common.view

import com.dortevik.mobile.ui.conversation.messages.common.viewmodel.EditMessagesActionsState
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal object DeleteActionSelector :
    Lambda<Boolean>(1),
    Function1<EditMessagesActionsState.Actions, Boolean> {

    override fun invoke(it: EditMessagesActionsState.Actions): Boolean {
        return it.delete
    }
}
