package com.dortevik.android.asl.v2.di.base

import javax.inject.Scope

/**
 * Bindings with this scope exist once per fragment component instance.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
