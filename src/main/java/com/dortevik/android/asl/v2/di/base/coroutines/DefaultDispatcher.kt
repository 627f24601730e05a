package com.dortevik.android.asl.v2.di.base.coroutines

import javax.inject.Qualifier

/**
 * Dagger qualifier annotation differentiating the default coroutine dispatcher from the main and io ones
 *
 * @see IoDispatcher
 * @see MainDispatcher
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDispatcher
