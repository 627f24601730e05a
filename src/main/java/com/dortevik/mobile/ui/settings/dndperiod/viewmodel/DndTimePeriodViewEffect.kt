/*
 * One-shot signal that the ViewModel emits when an interactor call fails.
 */
package com.dortevik.mobile.ui.settings.dndperiod.viewmodel

import com.dortevik.mobile.viewmodelutils.Effect

sealed class DndTimePeriodViewEffect : Effect {
    object Error: DndTimePeriodViewEffect()
}
