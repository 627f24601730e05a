/*
 * Immutable holder of account and owner name fields, all non-null; not a data class, so instances
 * compare by reference.
 */
package com.dortevik.android.asl.login.iam.interactors.models

class KazooInfoDomainModel(
    val ownerId: String,
    val accountId: String,
    val accountName: String,
    val firstName: String,
    val lastName: String,
    val fullName: String,
)
