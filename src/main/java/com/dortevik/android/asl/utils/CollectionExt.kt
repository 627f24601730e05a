/*
 * True only for indexes 0 through size minus one, so always false when empty.
 */
package com.dortevik.android.asl.utils

fun Collection<*>.isPositionValid(position: Int): Boolean = (position >= 0 && position < size)
