/*
 * Imports the view model's current contact as business contacts through the view model's
 * interactor and returns the interactor's result unchanged.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact

private class AddContactResult(private val viewModel: ContactDetailsViewModel) {
    /**
     * Precondition: the contact must be Contact.Personal, because the `as` cast throws otherwise.
     */
    suspend operator fun invoke(): Result<List<Contact.Business>> =
        viewModel.businessContactsInteractor.importPersonalContact(contact = viewModel.data.contactData.contact as Contact.Personal)
}
