package com.dortevik.mobile.utilities.resource

import android.content.Context
import javax.inject.Inject

/** Reads the app's resources through the application context. */
class ResourceUtilsImpl @Inject constructor(private val appContext: Context)
