/*
 * Serializable holder for a config version string, null when the field is absent.
 */
package com.dortevik.android.asl.appconfig.data.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RemoteConfigVersion(val version: String? = null)
