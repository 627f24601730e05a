package com.dortevik.android.asl.dto

import com.dortevik.android.asl.models.ContactModel

data class CallInitialInfoDto(
    val contactNameOrPhoneNumber: String = "",
    val contactAvatarUri: String = "",
    val contact: ContactModel? = null
)
