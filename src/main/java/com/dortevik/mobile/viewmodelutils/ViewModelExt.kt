/*
 * Extension helpers that obtain ViewModels for activities and fragments. provideViewModel reads
 * from the receiver's own store with a supplied factory. The activity variant that takes
 * InjectingSavedStateViewModelFactory builds that factory with savedInstanceState as its default
 * arguments. viewModelsForFragment returns a lazy ViewModel kept in an ancestor fragment of a
 * given type, so child fragments under that ancestor share one instance.
 */
package com.dortevik.mobile.viewmodelutils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KClass

inline fun <reified T : ViewModel> FragmentActivity.provideViewModel(injectingSavedStateViewModelFactory: InjectingSavedStateViewModelFactory, savedInstanceState: Bundle?): T {
    return ViewModelProviders.of(this, injectingSavedStateViewModelFactory.create(this, savedInstanceState)).get(T::class.java)
}

inline fun <reified T : ViewModel> Fragment.provideViewModel(viewModelFactory: ViewModelProvider.Factory): T {
    return ViewModelProviders.of(this, viewModelFactory).get(T::class.java)
}

inline fun <reified T : ViewModel> FragmentActivity.provideViewModel(viewModelFactory: ViewModelProvider.Factory): T {
    return ViewModelProviders.of(this, viewModelFactory).get(T::class.java)
}

// Scopes the ViewModel to the nearest parent fragment of the given type
inline fun <reified VM : ViewModel> Fragment.viewModelsForFragment(fragmentScope: KClass<out Fragment>): Lazy<VM> {
    // The search starts at the direct parent, not at this fragment. Example: C inside B inside A,
    // with fragmentScope A::class, checks B, then A, and picks A. With no match it throws.
    val owner: () -> ViewModelStoreOwner = {
        generateSequence(parentFragment) { it.parentFragment }
            .firstOrNull { fragmentScope.isInstance(it) } ?: throw IllegalStateException("Parent of ${this.javaClass.simpleName} must be ${fragmentScope.simpleName}")
    }
    // Resolved once on first use and not synchronized, so access is expected from a single thread.
    val ownerProducerLazy = lazy(LazyThreadSafetyMode.NONE, owner)
    return createViewModelLazy(
        VM::class,
        { ownerProducerLazy.value.viewModelStore },
        {
            if (ownerProducerLazy.value is HasDefaultViewModelProviderFactory) {
                (ownerProducerLazy.value as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        },
        {
            if (ownerProducerLazy.value is HasDefaultViewModelProviderFactory) {
                (ownerProducerLazy.value as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
            } else {
                // When the owner has no default factory, this falls back to this fragment's own
                // default factory, with empty extras.
                defaultViewModelProviderFactory
            }
        }
    )
}
