/*
 * Contract for a factory that builds one ViewModel type from a SavedStateHandle.
 */
package com.dortevik.mobile.viewmodelutils

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

interface AssistedSavedStateViewModelFactory<T : ViewModel> {
    fun create(savedStateHandle: SavedStateHandle): T
}
