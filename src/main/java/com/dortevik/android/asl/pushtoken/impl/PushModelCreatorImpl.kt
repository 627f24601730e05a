/*
 * Builds registration and verification models from device locale, build type and the current
 * account. The token model's production flag follows SystemUtils.isRelease. The verification model
 * wraps a payload of a padded local number and the current time with the current account's SIP
 * name. The account manager is looked up on each access, so the latest current account is used.
 */
package com.dortevik.android.asl.pushtoken.impl

import com.dortevik.android.asl.account.interactors.AccountInteractor
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.PushTokenModel
import com.dortevik.android.asl.models.webapi.Payload
import com.dortevik.android.asl.models.webapi.PushVerificationModel
import com.dortevik.android.asl.models.webapi.PushVerificationModelData
import com.dortevik.android.asl.utils.SystemUtils
import java.util.Calendar

private const val LOCAL_NUMBER_PAD_CHAR = '1'
/**
 * Shorter local numbers are padded on the right with LOCAL_NUMBER_PAD_CHAR up to this length.
 */
private const val LOCAL_NUMBER_REQUIRED_LENGTH = 10

internal open class PushModelCreatorImpl : PushModelCreator {

    private val accountInteractor = AccountInteractor()

    private val accountManager: IAccountManager
        get() = ServiceManager.getInstance().getManager("account") as IAccountManager

    /**
     * May be null; generateAccountSipName is then called on a null receiver.
     */
    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    override fun createPushTokenModel(token: String): PushTokenModel {
        val supportedLanguageCode = SystemUtils.getSupportedLocale()
        val production: Boolean = SystemUtils.isRelease()
        val data = PushTokenModel.Data(
                supportedLanguageCode,
                os = OS_NAME,
                production = production,
                token = token,
                appName = "com.dortevik.office.voip"
        )
        return PushTokenModel(
                data = data
        )
    }

    override fun createPushVerificationModel(): PushVerificationModel {
        val language = SystemUtils.getSupportedLocale()
        val appid = "com.dortevik.office.voip"
        val os = OS_NAME
        val sip_from = currentAccount.generateAccountSipName()
        val sip_destination_number = getLocalNumber()
        // Milliseconds since the epoch, taken when the model is built.
        val date = Calendar.getInstance().timeInMillis
        val payload = Payload(
                sip_destination_number, date
        )
        val data = PushVerificationModelData(
                language,
                appid,
                os,
                payload,
                sip_from
        )
        return PushVerificationModel(data)
    }

    // Company number, or the company name when the number is blank, padded to the required length.
    private fun getLocalNumber(): String {
        val companyNumberResult = accountInteractor.getCompanyNumber()
        // A failure and a successful null both become an empty string, which selects the company
        // name below.
        val companyNumber = when (companyNumberResult) {
            is Result.Failure -> ""
            is Result.Success -> companyNumberResult.data ?: ""
        }
        // isBlank also treats whitespace-only numbers as missing.
        val number = if (companyNumber.isBlank()) {
            accountInteractor.getCompanyName()
        } else {
            companyNumber
        }
        // Example: "5551234" (7 chars) becomes "5551234111", and a name "Abc" becomes
        // "Abc1111111"; values of 10 or more chars pass unchanged, never truncated.
        return when {
            number.length < LOCAL_NUMBER_REQUIRED_LENGTH -> number.padEnd(
                length = LOCAL_NUMBER_REQUIRED_LENGTH,
                padChar = LOCAL_NUMBER_PAD_CHAR
            )
            else -> number
        }
    }
}
