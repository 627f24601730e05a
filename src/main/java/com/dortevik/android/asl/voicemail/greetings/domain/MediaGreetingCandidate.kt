/*
 * Sealed subgroup of GreetingCandidate; LocalGreetingCandidate is declared in this package as its
 * subclass.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

sealed class MediaGreetingCandidate : GreetingCandidate()
