/*
 * Plain holder for two lists of direct-number strings, own and account.
 */
package com.dortevik.android.asl.managers.directnumbers.models

class DirectNumbersDomainModel(
    val ownDirectNumbers: List<String>,
    val accountDirectNumbers: List<String>
)
