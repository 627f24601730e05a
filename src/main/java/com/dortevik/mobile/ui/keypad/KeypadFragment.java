/*
 * Carries out the keypad's contact search by asking the contacts manager for contacts filtered by
 * the current number and sorted alphabetically. One filter condition depends on the
 * isolated-extension setting. Nothing is returned here; the base fragment receives the results as
 * a contact list event tagged with the keypad request code.
 */
package com.dortevik.mobile.ui.keypad;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;

public class KeypadFragment extends AbsKeypadFragment {

    @Override
    protected void searchContactsByFilter() {
        IContactsManager contactsManager =
                (IContactsManager) ServiceManager.getInstance().getManager(
                        "contacts");

        boolean isolatedExtension = ((IConfigurationManager) ServiceManager.getInstance()
                .getManager("configuration")).getConfiguration().isIsolatedExtensionEnabled();

        // The fourth filter condition is true only when the isolated-extension setting is off; the
        // other seven are fixed.
        boolean notIsolatedExtension = !isolatedExtension;

        ICommonContactsManager.FilterConditions conditions = new ICommonContactsManager
                .FilterConditions(
                true,
                false,
                false,
                notIsolatedExtension,
                false,
                true,
                false,
                true);

        // Passing GET_CONTACTS_REQUEST_CODE is what lets onContactGetListEvent in the base
        // fragment accept the reply.
        contactsManager.getFilteredContactsAsync(
                mCurrentNumber,
                conditions,
                ICommonContactsManager.SortType.ALPHABET,
                GET_CONTACTS_REQUEST_CODE
        );
    }
}
