package com.dortevik.android.asl.managers

import android.content.Context
import com.dortevik.android.asl.managers.interfaces.ILocalizationManager

/**
 * The old-generation localization manager, which parses the dialplans of the configured node. The
 * registered localization manager hands the old interface's dialplan calls to it.
 */
internal fun createDialplanLocalizationManager(context: Context): ILocalizationManager =
    LocalizationManager(context)
