package com.dortevik.android.asl.account

import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.models.webapi.KazooAccountModel

/**
 * @param respectAppConfig if this argument is true, the app config feature is combined with the availability
 * detected by the rules in order to make sure the feature as a whole is disabled if it is so either via AppConfig or via the detected rules.
 * I.e. if at least one of the states (AppConfig "yes"/"no" OR the detected rules "yes"/"no") is "no", the final feature availability will be "no"
 * If set to false, the feature availability is determined by the detected rules only.
 *
 * @return Whether this [KazooAccountModel] corresponds to a user that can view/edit his blocklists
 * according to the appropriate rules or it is not.
 */
fun KazooAccountModel.Data?.getBlocklistsAvailability(
  respectAppConfig: Boolean = true
): BlocklistsAvailability = when {
  // Null data or the AppConfig switch being off disables the feature before any toggle rule is
  // checked.
  this == null ||
      (respectAppConfig && !isEnabled(AppConfigFeature.BLOCKLISTS)) -> BlocklistsAvailability.Unavailable

  // With this toggle on, only oomaInfo decides. A null oomaInfo means unavailable, and a null edit
  // flag means read-only.
  Feature.BLOCKLIST_DETECTION_BY_NON_NATIVE_KAZOO.isEnabled -> {
    if (oomaInfo?.canViewBlocklist() == true)
      BlocklistsAvailability.Available(oomaInfo?.canEditBlockList() ?: false)
    else
      BlocklistsAvailability.Unavailable
  }

  else -> {
    // Without the toggle, any non-empty blacklists makes the feature available and editable. Null
    // or empty blacklists make it unavailable.
    if (!blacklists.isNullOrEmpty()) {
      BlocklistsAvailability.Available(true)
    } else {
      BlocklistsAvailability.Unavailable
    }
  }
}

/**
 * @param messagingEnabled whether messaging is enabled for the user
 * @param respectAppConfig if this argument is true, the app config feature is combined with the availability
 * detected by the rules in order to make sure the feature as a whole is disabled if it is so either via AppConfig or via the detected rules.
 * I.e. if at least one of the states (AppConfig "yes"/"no" OR the detected rules "yes"/"no") is "no", the final feature availability will be "no"
 * If set to false, the feature availability is determined by the detected rules only.
 *
 * @return Whether this [KazooAccountModel] corresponds to a user for which
 * multifactor authentication is enabled according to the appropriate rules or it is not.
 */
fun KazooAccountModel.Data?.getMfaAvailability(
  messagingEnabled: Boolean,
  respectAppConfig: Boolean = true
): Boolean = when {
  this == null ||
      (respectAppConfig && !isEnabled(AppConfigFeature.MESSAGING_MFA)) -> false

  // With the toggle on, MFA needs isMfaEnabled not false and either the all-users flag or
  // messaging. For example, null, false and messaging true give true. With the toggle off, the
  // result is just messagingEnabled.
  Feature.MFA_DETECTION_BY_NON_NATIVE_KAZOO.isEnabled -> when (
    val oomaInfo = this.oomaInfo
  ) {
      null -> false

      else -> oomaInfo.isMfaEnabled.isNotDisabled() &&
              (oomaInfo.isMfaAllUsers == true || messagingEnabled)
    }

  else -> messagingEnabled
}

/**
 * Null counts as not disabled: null and true give true, and only false gives false.
 */
private fun Boolean?.isNotDisabled(): Boolean = this != false
