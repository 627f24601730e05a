/*
 * Pairs a list of voicemail domain models with a fully-loaded flag.
 */
package com.dortevik.android.asl.voicemails.domain.models

data class VoicemailsListState (
    val voicemails: List<VoicemailDomainModel>,
    val isFullLoaded: Boolean
)
