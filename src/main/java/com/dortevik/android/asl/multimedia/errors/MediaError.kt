package com.dortevik.android.asl.multimedia.errors

/**
 * Sealed, so every implementation sits in this package and module.
 */
sealed interface MediaError
