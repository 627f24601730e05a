/*
 * Resolves a remote number to the contact shown in call notifications by checking the extension
 * directory or the address-book contacts, depending on the kind of number.
 */
package com.dortevik.android.asl.sip;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.utils.ContactUtils;

import java.util.ArrayList;
import java.util.List;

public class CallNotificationService extends AbsCallNotificationService {
    @Override
    protected ContactModel getRemoteContact(final String remoteNumber) {
        final IContactsManager contactsManager =
                (IContactsManager) ServiceManager.getInstance().getManager("contacts");
        ContactModel remoteContact = contactsManager.createAnonymousContactModel();
        // Extension numbers take the first extension match. If nothing matches, the anonymous
        // contact created above is returned.
        if (ContactUtils.isExtension(remoteNumber)) {
            final List<ExtensionsModel.Extension> extList =
                    contactsManager.getExtensionByNumber(remoteNumber, true, false);
            if (!extList.isEmpty()) {
                remoteContact = ContactUtils.createExtensionContact(extList.get(0));
            }
        } else {
            final ArrayList<ContactModel> contactList =
                    contactsManager.getContactsByNumber(remoteNumber, true);
            // Other numbers take the first contact with that number. Failing that, a bare contact
            // carrying only the number is returned, so unknown callers still show their digits.
            if (!contactList.isEmpty()) {
                remoteContact = contactList.get(0);
            } else {
                remoteContact = createContactWithNumber(remoteNumber);
            }
        }

        return remoteContact;
    }
}
