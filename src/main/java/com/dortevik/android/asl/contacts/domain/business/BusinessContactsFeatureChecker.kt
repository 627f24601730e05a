/*
 * Exposes two feature toggles as static checks, one for showing business contacts and one for
 * adding them. Each reads the Feature's isEnabled at call time.
 */
package com.dortevik.android.asl.contacts.domain.business

import com.dortevik.android.asl.appstate.featuretoggles.Feature

internal class BusinessContactsFeatureChecker {
    companion object {
        @JvmStatic
        fun areContactsAvailable(): Boolean = Feature.BUSINESS_CONTACTS.isEnabled

        @JvmStatic
        fun areContactsEditable(): Boolean = Feature.ADD_BUSINESS_CONTACTS.isEnabled
    }
}
