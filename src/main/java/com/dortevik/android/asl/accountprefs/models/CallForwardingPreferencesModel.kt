/*
 * Holds one account's call-forwarding settings as a mutable data class that implements
 * ModelInterface. It declares SQLite storage, a namespace, a table name and a converter for
 * whatever storage code consumes the model. The stored mode string is turned into a
 * CallForwardDomainModel.CallForwardMode by getCallForwardMode.
 */
package com.dortevik.android.asl.accountprefs.models

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.converters.CallforwardingConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

/**
 * Every parameter has a default, so the model can be built with no arguments and filled in later;
 * data-class equality compares all thirteen properties.
 */
data class CallForwardingPreferencesModel(override var id: Int = 0,
                                          var number: String? = null,
                                          var isRingHomePhone: Boolean = false,
                                          var isRingMobileApp: Boolean = false,
                                          var isRingExternalNumber: Boolean = false,
                                          var externalNumber: String? = null,
                                          var isExtendedPrompt: Boolean = false,
                                          var conditionalForward: String? = null,
                                          var keepCallerId: Boolean = false,
                                          var accountID: String = "",
                                          var nestState: String? = null,
                                          var extension: String? = null,
                                          var mode: String? = null) : ModelInterface {

    companion object {
        /**
         * These three strings are the only mode values getCallForwardMode recognises.
         */
        const val MODE_ALWAYS_ENABLED: String = "always_enabled"
        const val MODE_ENABLED_WHEN_OFFLINE: String = "enabled_when_offline"
        const val MODE_ALWAYS_DISABLED: String = "always_disabled"
    }

    override val storageType: ModelStorageType
        get() = ModelStorageType.SQLITE_DB

    override val namespace: String
        get() = "callforwarding_preferences"

    override val dbTable: String
        get() = "callforwarding_table"

    /**
     * A new converter instance is created on each read of this property.
     */
    override val dbModelConverter: IDbModelConverter
        get() = CallforwardingConverter()

    /**
     * A null mode and any unrecognised string both fall back to OFFLINE_MODE_DISABLED, the same
     * result as MODE_ALWAYS_DISABLED; for example, "always" gives OFFLINE_MODE_DISABLED.
     */
    fun getCallForwardMode(): CallForwardDomainModel.CallForwardMode {
        return mode?.let {
            when (it) {
                MODE_ENABLED_WHEN_OFFLINE -> CallForwardDomainModel.CallForwardMode.OFFLINE_MODE_ENABLED
                MODE_ALWAYS_DISABLED -> CallForwardDomainModel.CallForwardMode.OFFLINE_MODE_DISABLED
                MODE_ALWAYS_ENABLED -> CallForwardDomainModel.CallForwardMode.ALWAYS_ENABLED
                else -> CallForwardDomainModel.CallForwardMode.OFFLINE_MODE_DISABLED
            }
        } ?: run { CallForwardDomainModel.CallForwardMode.OFFLINE_MODE_DISABLED }
    }
}
