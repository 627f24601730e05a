package com.dortevik.android.asl.base.storage

// Returns this list typed as T when every item is a T, otherwise null.
inline fun <reified T> List<*>.checkItemsType(): List<T>? = if (all { it is T }) this as List<T> else null

/**
 * An empty list always passes; a null item passes only when T is nullable.
 */
inline fun <reified T> ArrayList<*>.checkItemsType(): ArrayList<T>? = if (all { it is T }) this as ArrayList<T> else null
