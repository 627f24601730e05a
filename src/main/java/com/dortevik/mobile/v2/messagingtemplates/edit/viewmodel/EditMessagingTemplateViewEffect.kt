/*
 * One-off effects sent to the edit screen, apart from its state: close the screen, or show a
 * connection or generic error.
 */
package com.dortevik.mobile.v2.messagingtemplates.edit.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class EditMessagingTemplateViewEffect : Effect {
    object CloseScreenViewEffect : EditMessagingTemplateViewEffect()
    object ShowConnectionErrorViewEffect : EditMessagingTemplateViewEffect()
    object ShowSomethingWentWrongErrorViewEffect : EditMessagingTemplateViewEffect()

}
