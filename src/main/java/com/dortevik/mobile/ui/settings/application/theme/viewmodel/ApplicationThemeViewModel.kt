/*
 * Holds an ApplicationThemeInteractor built from the night mode given to initViewModel, and passes
 * reads and saves of the default night mode to it.
 */
package com.dortevik.mobile.ui.settings.application.theme.viewmodel

import androidx.lifecycle.ViewModel
import com.dortevik.android.asl.settings.ApplicationThemeInteractor

class ApplicationThemeViewModel : ViewModel() {
    /**
     * initViewModel must run before defaultNightMode or saveDefaultNightMode is used, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var applicationThemeInteractor: ApplicationThemeInteractor
    fun initViewModel(defaultNightMode: Int) {
        applicationThemeInteractor = ApplicationThemeInteractor(defaultNightMode)
    }

    val defaultNightMode get() = applicationThemeInteractor.getDefaultNightMode()

    fun saveDefaultNightMode(nightMode: Int) {
        applicationThemeInteractor.saveDefaultNightMode(nightMode)
    }
}
