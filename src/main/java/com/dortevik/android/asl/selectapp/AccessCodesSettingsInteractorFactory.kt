package com.dortevik.android.asl.selectapp

import com.dortevik.android.asl.selectapp.data.AccessCodesSettingsRepositoryImpl
import com.dortevik.android.asl.selectapp.domain.AccessCodesSettingsInteractor

object AccessCodesSettingsInteractorFactory {
    /**
     * The choice is kept in the app preferences, so every instance sees the same stored value.
     */
    fun create(): AccessCodesSettingsInteractor =
        AccessCodesSettingsInteractor(AccessCodesSettingsRepositoryImpl())
}
