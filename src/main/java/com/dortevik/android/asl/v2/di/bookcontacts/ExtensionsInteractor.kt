package com.dortevik.android.asl.v2.di.bookcontacts

import javax.inject.Qualifier

/**
 * Dagger qualifier annotation differentiating the extensions interactor from the company book one
 *
 * @see CompanyBookInteractor
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ExtensionsInteractor
