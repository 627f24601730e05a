/*
 * Decides whether phone book contacts are offered by combining a feature toggle with the isolated
 * extension flag from the current configuration.
 */
package com.dortevik.android.asl.bookcontacts

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager

class PhoneBooksAvailabilityChecker {

    companion object {
        @JvmStatic
        fun isBookContactsAvailable(): Boolean {
            // A missing configuration counts as the isolated extension being off.
            val isIsolatedExtension = (ServiceManager.getInstance()
                .getManager("configuration") as IConfigurationManager).configuration?.isIsolatedExtensionEnabled ?:false
            val isFeatureEnabled = Feature.PHONE_BOOK_CONTACTS.isEnabled
            // Contacts are available only when the feature is on and the isolated extension is
            // off.
            return isFeatureEnabled && !isIsolatedExtension
        }
    }
}
