/*
 * Wraps a value with a SUCCESS, ERROR or LOADING status and an optional message. Only error sets
 * the message, the factories leave exception null, and data may come with any status.
 */
package com.dortevik.android.asl.base.api

@Deprecated("Use com.dortevik.android.asl.errorhandling.domain.Result")
data class Resource<out T>(val status: Status, val data: T?, val message: String?, val exception: Exception? = null) {

    companion object {

        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }
    }

    fun isSuccess(): Boolean = status == Status.SUCCESS
}
