package com.dortevik.android.asl.account

import com.dortevik.android.asl.account.managers.AccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.CallRecordingAvailability
import com.dortevik.android.asl.models.CellularAvailability
import com.dortevik.android.asl.models.PhoneNumberModel
import com.dortevik.android.asl.models.PreferencesStatus

/**
 * @param respectAppConfig if this argument is true, the app config feature is combined with the availability
 * detected by the rules in order to make sure the feature as a whole is disabled if it is so either via AppConfig or via the detected rules.
 * I.e. if at least one of the states (AppConfig "yes"/"no" OR the detected rules "yes"/"no") is "no", the final feature availability will be "no"
 * If set to false, the feature availability is determined by the detected rules only.
 *
 * @return Faxes availability detected by number list and user configuration
 */
fun PreferencesStatus?.getFaxesAvailability(accountModel: AccountModel, respectAppConfig: Boolean = true): Boolean =
  when {
    (respectAppConfig && !isEnabled(AppConfigFeature.FAXES)) -> false
    // Any exception while reading the account manager or its numbers gives false instead of
    // propagating.
    Feature.FAXES_DETECTION_BY_PHONE_NUMBERS.isEnabled -> try {
      val accountManager = ServiceManager.getInstance().getManager("account") as AccountManager
      // The receiver is ignored on this path, so even a null status can yield true.
      hasFaxesNumbers(accountManager.getPhoneNumbers(), accountModel)
    } catch (e: Exception) {
      false
    }
    else -> this?.isFaxesEnabled ?: false
  }

/**
 * @param respectAppConfig if this argument is true, the app config feature is combined with the availability
 * detected by the rules in order to make sure the feature as a whole is disabled if it is so either via AppConfig or via the detected rules.
 * I.e. if at least one of the states (AppConfig "yes"/"no" OR the detected rules "yes"/"no") is "no", the final feature availability will be "no"
 * If set to false, the feature availability is determined by the detected rules only.
 *
 * @return Cellular availability detected by user configuration
 */
fun PreferencesStatus?.getCellularAvailability(respectAppConfig: Boolean = true): CellularAvailability = when {
  (respectAppConfig && !isEnabled(AppConfigFeature.CELLULAR)) -> CellularAvailability.UNAVAILABLE
  // A null status gives UNDEFINED rather than UNAVAILABLE, unless AppConfig has already disabled
  // cellular.
  this == null -> CellularAvailability.UNDEFINED
  this.isCellularEnabled -> CellularAvailability.AVAILABLE
  else -> CellularAvailability.UNAVAILABLE
}

/**
 * @param respectAppConfig if this argument is true, the app config feature is combined with the availability
 * detected by the rules in order to make sure the feature as a whole is disabled if it is so either via AppConfig or via the detected rules.
 * I.e. if at least one of the states (AppConfig "yes"/"no" OR the detected rules "yes"/"no") is "no", the final feature availability will be "no"
 * If set to false, the feature availability is determined by the detected rules only.
 *
 * @return CallRecordingAvailability availability detected by user configuration
 */
fun PreferencesStatus?.getCallRecordingAvailability(respectAppConfig: Boolean = true): CallRecordingAvailability =
  when {
    (respectAppConfig && !isEnabled(AppConfigFeature.CALL_RECORDING)) -> CallRecordingAvailability.NOT_AVAILABLE
    // The AppConfig check comes first, so it wins even over a null status.
    this == null -> CallRecordingAvailability.NOT_AVAILABLE
    // With on-demand recording switched off in AppConfig, ON_DEMAND is downgraded to PERSISTENT,
    // not NOT_AVAILABLE. When respectAppConfig is false, ON_DEMAND is returned as is.
    respectAppConfig && !isEnabled(AppConfigFeature.CALL_RECORDING_ON_DEMAND) && callRecordingAvailability == CallRecordingAvailability.ON_DEMAND -> CallRecordingAvailability.PERSISTENT
    else -> callRecordingAvailability
  }

/**
 * This is true when at least one fax number belongs to the account's numbers collection, matched
 * by filter value. An empty list gives false.
 */
private fun hasFaxesNumbers(phoneNumbers: List<PhoneNumberModel>, accountModel: AccountModel): Boolean {
  val accountManager = ServiceManager.getInstance().getManager("account") as AccountManager

  return phoneNumbers
    .filter { it.isFaxNumber }
    .filter { it.accountNumbersFilter == accountManager.getNumbersFilterForAccount(accountModel) }
    .map { it.phoneNumber }
    .isNotEmpty()
}
