/*
 * Holds a ViewModel's current view state and its one-off effects, and exposes each to the UI as
 * observable LiveData. Setting viewState stores the value and publishes it to viewStates()
 * straight away. Setting viewEffect stores the value at once but publishes it to viewEffects()
 * from a coroutine on the main dispatcher. Reading either property before it has been set throws
 * UninitializedPropertyAccessException.
 */
package com.dortevik.mobile.viewmodelutils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.mobile.ui.base.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewModel<T: ViewState>: ViewModel(){
    private val _viewStates = MutableLiveData<T>()
    fun viewStates(): LiveData<T> = _viewStates
    private var _viewState: T? = null
    var viewState: T
        @JvmName("viewStateValue") get() = _viewState
            ?: throw UninitializedPropertyAccessException("\"viewState\" was queried before being initialized")
        @JvmName("viewStateValue") set(value) {
            _viewState = value
            // LiveData.setValue must run on the main thread, so viewState may only be assigned
            // from there.
            _viewStates.value = value
        }

    fun getViewState(): T = viewState
    fun setViewState(value: T) { viewState = value }

    var viewEffect: Effect
        @JvmName("viewEffectValue") get() = getViewEffect()
        @JvmName("viewEffectValue") set(value) = setViewEffect(value)

    private val _viewEffects = SingleLiveEvent<Effect>()
    fun viewEffects(): SingleLiveEvent<Effect> = _viewEffects
    private var _viewEffect: Effect? = null

    protected fun getViewEffect(): Effect = _viewEffect
        ?: throw UninitializedPropertyAccessException("\"viewEffect\" was queried before being initialized")

    fun setViewEffect(value: Effect) {
        _viewEffect = value
        // Effects are always delivered on the main thread
        viewModelScope.launch(Dispatchers.Main) {
            _viewEffects.value = value
        }
    }
}
