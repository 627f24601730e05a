/*
 * Binds BaseRouterImpl as BaseRouter, with one instance per activity-scoped component that
 * includes this module.
 */
package com.dortevik.mobile.di.app

import com.dortevik.android.asl.v2.di.base.ActivityScope
import dagger.Binds
import dagger.Module

@Module
interface RouterModule {
    @Binds
    @ActivityScope
    fun bindBaseRouter(impl: BaseRouterImpl): BaseRouter
}
