/*
 * One-shot effects from the limit info view model; closing the screen is the only one.
 */
package com.dortevik.mobile.ui.messaging.v2.messaginglimits.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class MessagingLimitInfoViewEffect : Effect {
    object CloseScreenViewEffect : MessagingLimitInfoViewEffect()
}
