/*
 * Maps a nullable origin string to an app type.
 */
package com.dortevik.android.asl.login.iam.roles.data.source

import com.dortevik.android.asl.login.iam.roles.domain.models.AppType

private const val ENTERPRISE = "OE"

/**
 * Matching ignores case, so "oe" gives Enterprise, while null or any other string gives Office.
 */
fun String?.getAppType(): AppType = if (this.equals(ENTERPRISE, true)) AppType.Enterprise else AppType.Office
