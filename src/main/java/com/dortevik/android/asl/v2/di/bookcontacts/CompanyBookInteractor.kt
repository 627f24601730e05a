package com.dortevik.android.asl.v2.di.bookcontacts

import javax.inject.Qualifier

/**
 * Dagger qualifier annotation differentiating the company book interactor from the extensions one
 *
 * @see ExtensionsInteractor
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class CompanyBookInteractor
