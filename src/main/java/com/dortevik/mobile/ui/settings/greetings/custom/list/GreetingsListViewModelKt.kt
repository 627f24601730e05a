/*
 * Converts a greeting into the upload candidate that saveGreeting passes to the interactor's
 * chooseGreeting.
 */
@file:JvmName("GreetingsListViewModelKt")

package com.dortevik.mobile.ui.settings.greetings.custom.list

import com.dortevik.android.asl.voicemail.greetings.domain.GreetingDomainModel
import com.dortevik.android.asl.voicemail.greetings.domain.RemoteGreetingCandidate

fun GreetingDomainModel.toMediaCandidate(): RemoteGreetingCandidate = RemoteGreetingCandidate.GreetingUpload(this)
