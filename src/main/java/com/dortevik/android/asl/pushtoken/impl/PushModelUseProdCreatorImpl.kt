/*
 * Produces the same models as its parent, except that the token model's production flag is always
 * true, whatever the build type.
 */
package com.dortevik.android.asl.pushtoken.impl

import com.dortevik.android.asl.models.PushTokenModel

internal class PushModelUseProdCreatorImpl : PushModelCreatorImpl() {
    override fun createPushTokenModel(token: String): PushTokenModel {
        return super.createPushTokenModel(token).apply {
            data.production = true
        }
    }
}
