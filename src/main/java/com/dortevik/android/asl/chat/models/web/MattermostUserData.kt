/*
 * Groups the current user's credentials, an array of OkHttp interceptors and a list of user
 * mappings into one read-only holder.
 */
package com.dortevik.android.asl.chat.models.web

import com.dortevik.android.asl.chat.data.models.MattermostToKazooUserMappingApiModel
import okhttp3.Interceptor

class MattermostUserData(val currentUserCredentials: MattermostCurrentUserCredentials,
                         val authInterceptors : Array<out Interceptor>,
                         val userMappings: List<MattermostToKazooUserMappingApiModel>)
