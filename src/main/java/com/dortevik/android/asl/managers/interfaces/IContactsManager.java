/*
 * Contacts manager contract that adds searches of the address book and messaging DIDs for unknown
 * senders, and lookups that find or list extensions for the account.
 */
package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IContactsManager extends ICommonContactsManager {
	
	public abstract Map<String, ContactModel> searchContactsInAddressBookAndMessagingDids(Map<String, ContactModel> unknown_sender_contacts);
	void searchContactsInAddressBookAndMessagingDidsAsync(String address, final Map<String, ContactModel> unknown_sender_contacts);

	List<ExtensionsModel.Extension> getExtensionsByBoxNumber(String boxNumber, boolean requireUserExtensions);

	/**
	 * This overload searches the supplied extension list instead of taking the
	 * requireUserExtensions flag.
	 */
	List<ExtensionsModel.Extension> getExtensionsByBoxNumber(String boxNumber, List<ExtensionsModel.Extension> extensions);
	
	public abstract ArrayList<ExtensionsModel.Extension> getExtensionsForAccount(boolean needUnknownContacts);
}
