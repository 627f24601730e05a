/*
 * Supplies the business-contact finder for the combined contact lookup; each call builds a new
 * BusinessContactFinderImpl, which takes no inputs.
 */
package com.dortevik.android.asl.contacts.factory

import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.contacts.finders.business.BusinessContactFinderImpl
import com.dortevik.android.asl.models.Contact

class BusinessContactsFinderFactory {
    companion object {
        fun create(): TypeContactFinder<Contact.Business> = BusinessContactFinderImpl()
    }
}
