/*
 * Builds saved-state ViewModel factories that hand construction off to per-class assisted
 * factories supplied by Dagger. create(owner, defaultArgs) returns an
 * AbstractSavedStateViewModelFactory. Its create looks up the requested class in the injected map
 * and passes the SavedStateHandle to the matching factory.
 */
package com.dortevik.mobile.viewmodelutils

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import dagger.Reusable
import javax.inject.Inject

@Reusable
class InjectingSavedStateViewModelFactory @Inject constructor(
    private val assistedFactories: Map<@JvmSuppressWildcards Class<out ViewModel>, @JvmSuppressWildcards AssistedSavedStateViewModelFactory<out ViewModel>>
) {

    fun create(owner: SavedStateRegistryOwner, defaultArgs: Bundle? = null): AbstractSavedStateViewModelFactory {
        return object : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
            override fun <T : ViewModel> create(
                key: String,
                modelClass: Class<T>,
                handle: SavedStateHandle
            ): T {
                // The lookup uses the exact class, so an unregistered subclass throws
                // IllegalArgumentException. Any exception raised inside the assisted factory is
                // rethrown wrapped in a RuntimeException.
                var viewModel = assistedFactories[modelClass]
                    ?: throw IllegalArgumentException("Unknown model class $modelClass")
                return try {
                    viewModel.create(handle) as T
                } catch (e:Exception) {
                    throw RuntimeException(e)
                }
            }
        }
    }
}
