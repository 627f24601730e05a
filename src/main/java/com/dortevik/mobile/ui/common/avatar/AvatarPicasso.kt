/*
 * Supplies one shared Picasso instance whose image downloads go through an OkHttp client with
 * ApiTokenInHeaderInterceptor added, so every load through it passes that interceptor.
 */
package com.dortevik.mobile.ui.common.avatar

import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.managers.web.interceptors.ApiTokenInHeaderInterceptor
import com.dortevik.android.asl.utils.SystemUtils
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

object AvatarPicasso {
    private val client by lazy {
        SystemUtils.createOkHttpBuilder()
            .addInterceptor(ApiTokenInHeaderInterceptor())
            .build()
    }
    private val downloader by lazy { OkHttp3Downloader(client) }
    /**
     * The lazy values build on the first get(): instance forces downloader, which forces client,
     * and later calls reuse the same Picasso.
     */
    private val instance by lazy { Picasso.Builder(BaseApp.app.applicationContext).downloader(downloader).build() }

    fun get() = instance
}
