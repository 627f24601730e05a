/*
 * Holds a resource type string with an optional text value, defaulting to null.
 */
package com.dortevik.mobile.ui.settings

class ResourceTextVO(
    val resourceType: String,
    val value: String? = null
)
