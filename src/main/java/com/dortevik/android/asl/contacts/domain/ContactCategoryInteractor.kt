/*
 * Stores the user's contact categories and the active category in the preference manager, which is
 * fetched from ServiceManager on each call. The category list is saved as one joined string and
 * split back on read, so saving and reading must use the same separator and encoding. The active
 * category is kept under its own key as a nullable string.
 */
package com.dortevik.android.asl.contacts.domain

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import java.net.URLDecoder
import java.net.URLEncoder

class ContactCategoryInteractor {
    companion object {
        const val KEY_CATEGORIES = "contact_categories"
        const val KEY_ACTIVE_CATEGORY = "active_contact_category"
        const val CATEGORY_SEPARATOR = ";"
    }

    private fun getServiceManager(): ServiceManager {
        return ServiceManager.getInstance()
    }

    private fun getPreferenceManager(): IPreferenceManager {
        return getServiceManager().getManager("preference") as IPreferenceManager
    }

    fun getCategories(): List<String> {
        // Categories are stored as one ";"-joined string of URL-encoded names, so a name keeps
        // its ";", and an empty saved list reads back as no category.
        val str = getPreferenceManager().getString(KEY_CATEGORIES)
        return if (str.isEmpty()) emptyList() else str.split(CATEGORY_SEPARATOR).map { URLDecoder.decode(it, "UTF-8") }
    }

    fun saveCategories(categories: List<String>) {
        // Encoding turns a ";" inside a name into "%3B", so ["a;b","c"] is stored as "a%3Bb;c". A
        // list holding a single empty name also saves as "" and reads back as no categories.
        val str = categories.joinToString(CATEGORY_SEPARATOR) { URLEncoder.encode(it, "UTF-8") }
        getPreferenceManager().putString(KEY_CATEGORIES, str)
    }

    fun getActiveCategory(): String? {
        // A null default makes a never-saved active category come back as null.
        return getPreferenceManager().getString(KEY_ACTIVE_CATEGORY, null)
    }

    fun saveActiveCategory(category: String?) {
        getPreferenceManager().putString(KEY_ACTIVE_CATEGORY, category)
    }
}
