/*
 * Flags picking which contact fields a search looks in; by default none is selected.
 */
package com.dortevik.android.asl.contacts.domain.personal

class SearchOptions(
    val searchInNames: Boolean = false,
    val searchInEmails: Boolean = false,
    val searchInOrganization: Boolean = false,
    val searchInNotes: Boolean = false,
    val searchInAddress: Boolean = false
)
