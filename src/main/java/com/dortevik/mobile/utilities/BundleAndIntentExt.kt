/*
 * Typed getters for Serializable, Parcelable and Parcelable-list values in a Bundle or an Intent's
 * extras. Each is inlined with a reified type so that the class can be passed to the typed
 * overloads on API 33 and above, while older releases fall back to the deprecated untyped getter.
 */
package com.dortevik.mobile.utilities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

@SuppressLint("DeprecatedPARA")
inline fun <reified T : Serializable> Bundle.serializable(key: String): T? = when {
    // The branch is chosen at runtime. Below 33 the reified cast is checked, so a stored value of
    // another type throws ClassCastException instead of returning null.
    Build.VERSION.SDK_INT >= 33 -> getSerializable(key, T::class.java)
    else -> @Suppress("DEPRECATION") getSerializable(key) as T?
}
@SuppressLint("DeprecatedPARA")
inline fun <reified T : Serializable> Intent.serializableExtra(key: String): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getSerializableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getSerializableExtra(key) as T?
}

@SuppressLint("DeprecatedPARA")
inline fun <reified T : Parcelable> Bundle.parcelable(key: String): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getParcelable(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelable(key) as T?
}
@SuppressLint("DeprecatedPARA")
inline fun <reified T : Parcelable> Intent.parcelableExtra(key: String): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getParcelableExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableExtra(key) as T?
}

@SuppressLint("DeprecatedPARA")
inline fun <reified T : Parcelable> Bundle.parcelableArrayList(key: String): ArrayList<T>? = when {
    // The pre-33 branch returns the list without checking its elements against T, so a mismatch
    // shows only when an element is read.
    Build.VERSION.SDK_INT >= 33 -> getParcelableArrayList(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableArrayList(key)
}
@SuppressLint("DeprecatedPARA")
inline fun <reified T : Parcelable> Intent.parcelableArrayListExtra(key: String): ArrayList<T>? = when {
    Build.VERSION.SDK_INT >= 33 -> getParcelableArrayListExtra(key, T::class.java)
    else -> @Suppress("DEPRECATION") getParcelableArrayListExtra(key)
}
