package com.dortevik.asl.main.mattermost.infrastructure

import com.google.gson.GsonBuilder

/**
 * The Gson setup of the chat REST client. The models map their JSON names with SerializedName
 * and use only Gson's built-in types, so no extra type adapters are needed. Each call gives a new
 * builder, so a caller can add its own settings without changing the client's.
 */
object Serializer {

    fun getGsonBuilder(): GsonBuilder = GsonBuilder()
}
