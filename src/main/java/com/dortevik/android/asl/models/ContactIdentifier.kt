package com.dortevik.android.asl.models

/**
 * Identifies an address book contact: its row id and its lookup key (which survives contact
 * merges and syncs). Used as the key of contact maps, so it is a value class of both.
 */
data class ContactIdentifier(
    val contactId: Long,
    val lookUpKey: String?
)
