package com.dortevik.android.asl.models.webapi

/** "first last" of the basic preferences; a missing part is empty, the space stays. */
fun BasicModel.getFullName(): String = fullName
