/*
 * Feature code of a Data entry: a name and a number.
 */
package com.dortevik.android.asl.models.webapi

data class Featurecode(

    val name: String,

    val number: Int
)
