/*
 * Dagger module that supplies CallLogsInteractorImpl wherever a CallLogsInteractor is injected.
 */
package com.dortevik.android.asl.v2.di.calllogs

import com.dortevik.android.asl.calllogs.CallLogsInteractor
import com.dortevik.android.asl.calllogs.CallLogsInteractorImpl

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
interface CalllogsModule {

    /**
     * Singleton, so all injection points in a singleton component share one instance.
     */
    @Binds
    @Singleton
    fun bindCallInteractor(impl: CallLogsInteractorImpl): CallLogsInteractor
}
