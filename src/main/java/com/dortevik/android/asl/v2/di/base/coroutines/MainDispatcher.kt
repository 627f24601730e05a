/*
 * Dagger qualifier that tells the MainDispatcher binding apart from other dispatchers.
 */
package com.dortevik.android.asl.v2.di.base.coroutines

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainDispatcher
