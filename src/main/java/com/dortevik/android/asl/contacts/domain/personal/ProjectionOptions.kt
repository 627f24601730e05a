package com.dortevik.android.asl.contacts.domain.personal

/**
 * Every flag defaults to false, so a caller sets only the groups it needs.
 */
class ProjectionOptions(
    val withEmails: Boolean = false,
    val withOrganizations: Boolean = false,
    val withLabels: Boolean = false,
    val withRingtones: Boolean = false,
    val withNotes: Boolean = false,
    val withAddresses: Boolean = false
)
