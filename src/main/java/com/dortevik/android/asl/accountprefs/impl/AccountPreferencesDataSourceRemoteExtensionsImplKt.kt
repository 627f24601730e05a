/*
 * Map the web API's extension preferences payload into the voicemail and call-forwarding domain
 * models. Both return null, rather than a default model, when a section they need is absent.
 */
package com.dortevik.android.asl.accountprefs.impl

import com.dortevik.android.asl.accountprefs.impl.webapi.ExtensionModel
import com.dortevik.android.asl.accountprefs.models.CallForwardingPreferencesModel
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.accountprefs.VoicemailAccountPreferencesModel
import com.dortevik.android.asl.models.webapi.ExtensionPreferencesModel

internal fun ExtensionPreferencesModel.toDomainModel(): VoicemailAccountPreferencesModel? =
    this.data.extension.voicemail?.let {
        VoicemailAccountPreferencesModel(
            it.pickupTime,
            it.enabled
        )
    }

fun ExtensionModel?.toCallForwardingPreferencesModel(account: AccountModel): CallForwardingPreferencesModel? =
    if (this?.callForward != null && advanced != null) {
        CallForwardingPreferencesModel().apply {
            callForward?.let {
                isRingMobileApp = it.ringLocal
                isRingExternalNumber = it.enabled
                externalNumber = it.forwardingNumber
                isExtendedPrompt = it.requireKeypress
                keepCallerId = it.keepCallerId
                mode = it.mode
            }
            advanced?.let {
                number = it.outgoingCallerId
            }
            // accountID takes the account's login, not its accountId.
            accountID = account.login
            extension = account.extension
        }
    } else {
        null
    }
