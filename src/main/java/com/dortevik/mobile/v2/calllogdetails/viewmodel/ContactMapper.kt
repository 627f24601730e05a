/*
 * Turns a ContactModel and a separate number string into a PERSONAL ContactData, copying the
 * contact's identity fields and passing each of its numbers through PhoneNumberFormatter.
 */
package com.dortevik.mobile.v2.calllogdetails.viewmodel

import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.models.NumberModel
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactData
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData

internal class ContactMapper {

    fun map(contact: ContactModel, number: String): ContactData {
        return ContactData(
            type = ContactType.PERSONAL,
            name = contact.name,
            contactId = contact.contactId,
            lookupKey = contact.lookupKey,
            blockNumber = number,
            numbers = createNumbers(contact.numbers)
        )
    }

    private fun createNumbers(numbers: ArrayList<NumberModel>): ArrayList<NumberData> {
        // Keeps the input order and any duplicates; an empty list gives an empty result.
        val result = arrayListOf<NumberData>()
        numbers.forEach {
            val formattedNumber = PhoneNumberFormatter.formatNumber(it.number)
            result.add(NumberData(it.label, formattedNumber))
        }
        return result
    }
}
