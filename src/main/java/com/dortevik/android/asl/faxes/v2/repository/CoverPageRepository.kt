/*
 * Stores and reads three cover-page sender fields (address, company and footnotes) as strings in
 * the preference manager, each under its own fixed key. Every call looks up the manager again
 * through the service locator, so nothing is cached here, and each getter passes null as the
 * default value.
 */
package com.dortevik.android.asl.faxes.v2.repository

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

class CoverPageRepository {

    /**
     * Looked up by the name "preference" and cast with an unchecked `as`, which throws if that
     * name maps to something that is not an IPreferenceManager.
     */
    private fun preferencesManager(): IPreferenceManager {
        return ServiceManager.getInstance().getManager("preference") as IPreferenceManager
    }

    fun saveSenderAddress(address: String?) {
        preferencesManager().putString(KEY_ADDRESS, address)
    }

    fun getSenderAddress() = preferencesManager().getString(KEY_ADDRESS, null)

    fun saveSenderCompany(company: String?) {
        preferencesManager().putString(KEY_COMPANY, company)
    }

    fun getSenderCompany() = preferencesManager().getString(KEY_COMPANY, null)

    fun saveFootNotes(footNotes: String?) {
        preferencesManager().putString(KEY_FOOT_NOTES, footNotes)
    }

    fun getFootNotes() = preferencesManager().getString(KEY_FOOT_NOTES, null)

    companion object {
        // These key strings are what is persisted, so renaming one leaves values saved under the
        // old key unreachable.
        private const val KEY_ADDRESS = "key_cover_page_address"
        private const val KEY_COMPANY = "key_cover_page_company"
        private const val KEY_FOOT_NOTES = "key_cover_page_footnotes"
    }
}
