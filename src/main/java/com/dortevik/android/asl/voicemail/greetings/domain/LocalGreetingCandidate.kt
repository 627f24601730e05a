/*
 * Media greeting candidate carrying a File; as a data class, its equality compares files.
 */
package com.dortevik.android.asl.voicemail.greetings.domain

import java.io.File

data class LocalGreetingCandidate(
    val file: File
) : MediaGreetingCandidate()
