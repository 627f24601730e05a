/*
 * Entry of CallflowsParkModel's data list: an id, its feature code and module names.
 */
package com.dortevik.android.asl.models.webapi

data class Data(

    val id: String,

    val featurecode: Featurecode,

    val modules: List<String>
)
