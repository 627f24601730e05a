/*
 * Dagger qualifier that tells the IoDispatcher binding apart from other dispatchers.
 */
package com.dortevik.android.asl.v2.di.base.coroutines

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
