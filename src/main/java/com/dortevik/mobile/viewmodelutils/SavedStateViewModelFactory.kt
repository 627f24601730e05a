package com.dortevik.mobile.viewmodelutils

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import java.lang.reflect.Constructor

/**
 * Arguments cannot be null, since the runtime class of each one is read.
 */
class SavedStateViewModelFactory(
    owner: SavedStateRegistryOwner,
    bundle: Bundle?,
    private vararg val arguments: Any
) : AbstractSavedStateViewModelFactory(owner, bundle) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        val args = arrayListOf<Any>() .apply {
            add(handle)
            addAll(arguments)
        }.toTypedArray()
        // Constructor is looked up by the exact runtime classes of the handle and arguments;
        // a primitive parameter type also matches its wrapper class
        val parameters = arrayListOf<Class<*>>().apply {
            add(handle.javaClass)
            addAll(arguments.map { it.javaClass })
        }.toTypedArray()
        // Needs a public constructor taking the handle first, then the arguments in order; an
        // interface or supertype parameter type throws NoSuchMethodException.
        val matched = modelClass.constructors.firstOrNull { c ->
            c.parameterTypes.size == parameters.size &&
                c.parameterTypes.indices.all { c.parameterTypes[it].kotlin.javaObjectType == parameters[it] }
        }
        // matched comes from modelClass.constructors, so it is a public constructor of T.
        @Suppress("UNCHECKED_CAST")
        val constructor = matched as Constructor<T>? ?: modelClass.getConstructor(*parameters)
        return constructor.newInstance(*args)
    }
}
