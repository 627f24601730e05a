package com.dortevik.android.asl.models.webapi

/**
 * With no argument, Data holds an empty users map, so the body carries no users.
 */
data class HeroUsersPostModel(
    private val data: Data = Data()
) {
    // Wraps a plain users map into the request body
    constructor(users: Map<String, String>): this(Data(users))

    data class Data(
        val users: Map<String, String> = mapOf()
    )
}
