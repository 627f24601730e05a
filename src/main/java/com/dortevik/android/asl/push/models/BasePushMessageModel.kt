package com.dortevik.android.asl.push.models

/**
 * Common part of the pushes the app receives: the category and subcategory that tell the push
 * kind, the local number (which of the account's numbers it is for), the whole payload as JSON and
 * the time it was sent.
 */
abstract class BasePushMessageModel {

    var category: String? = null

    var subcategory: String? = null

    var localNumber: String? = null

    /** The push payload as JSON. */
    var data: String? = null

    /** When the push was sent (epoch); each kind keeps its own. */
    abstract var timestamp: Long

    override fun toString(): String =
        "${javaClass.simpleName}(category=$category, subcategory=$subcategory, localNumber=$localNumber, timestamp=$timestamp)"
}
