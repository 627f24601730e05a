/*
 * Flags for which extra contact fields and resolution steps a lookup should include. All default
 * to false, and as a plain class, distinct instances aren't equal even with the same flags.
 */
package com.dortevik.android.asl.contacts.domain.personal

class ProjectionOptions(
    val withEmails: Boolean = false,
    val withOrganizations: Boolean = false,
    val withLabels: Boolean = false,
    val withRingtones: Boolean = false,
    val withNotes: Boolean = false,
    val withAddresses: Boolean = false,
    // The finder options (contacts.factory.ProjectionOptionsFactory) name these per finder type.
    val resolvePrimaryNumber: Boolean = false,
    val resolveAddressId: Boolean = false,
    val resolveContactIdFromNumber: Boolean = false,
    val makeMobile: Boolean = false
)
