/*
 * Turns web API voicemail messages into VoicemailModel items and fills in how each sender is
 * shown. convertVoicemailWebToAslModel builds a bare model per message, then
 * getOfficeActualVoicemailItem routes office extensions through the extension list and all other
 * callers through getActualVoicemailItem, which matches the number against the contact map. Each
 * path that returns an item ends in dbSyncAction, which stamps the current account onto it, and
 * each step yields null when no account is active.
 */
package com.dortevik.android.asl.managers.converters;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.android.asl.models.webapi.ExtensionsModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailMessagesModel;
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.KazooUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.sip.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoicemailConverter {

	private static final SimpleDateFormat sVoicemailDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	/**
	 * Resolves the display fields of one item, mutating and returning the same instance. Extension
	 * callers are named from the first matching extension; with isolated extensions enabled, the
	 * number is swapped for that extension's first phone number and, if that number belongs to a
	 * known contact, the item is handed to getActualVoicemailItem.
	 */
	public static VoicemailModel getOfficeActualVoicemailItem(Context context, VoicemailModel item, HashMap<String, ContactModel> contacts)
	{
		ServiceManager serviceManager = ServiceManager.getInstance();
		IContactsManager contactManager = (IContactsManager) serviceManager.getManager("contacts");
		IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
		IConfigurationManager configurationManager = (IConfigurationManager) serviceManager.getManager("configuration");
		
		String remoteNumber = item.getRemoteNumber();

		// caller is an extension of the office
		if (ContactUtils.isExtension(remoteNumber)) {
			ExtensionsModel.Extension secondParty = null;
			AccountModel account = accountManager.getCurrentAccount();
			if (account == null)
				return null;
			
			List<ExtensionsModel.Extension> extensions = contactManager.getExtensionByNumber(remoteNumber, true, false);

			if (!CollectionUtils.isNullOrEmpty(extensions)){
				secondParty = extensions.get(0);
			}
			
			// When this branch does not reach a contact, the remote number may already hold the
			// extension's first phone number, and processing continues below with the extension
			// name.
			if (configurationManager.getConfiguration().isIsolatedExtensionEnabled()) {
				if (secondParty != null) {
					List<String> numbers = secondParty.getPhoneNumbers();
					if (!CollectionUtils.isNullOrEmpty(numbers)) {
						item.setRemoteNumber(numbers.get(0));
						ContactModel contact = ContactUtils.findContactByNumber(item.getRemoteNumber(), contacts);
						if (contact != null) {
							return getActualVoicemailItem(item, contacts);
						}
					}
				}
			} else {
				item.setSenderContactType(context.getString(R.string.voicemail_sender_contact_type));
			}
			item.setVisibleSenderName(secondParty == null ? "" : secondParty.getName());
			item.setSenderLookupKey("");
			dbSyncAction(item, account);
			
			return item;
		} else {
			item = getActualVoicemailItem(item, contacts);
			return item;
		}
	}
	
	public static ArrayList<VoicemailModel> convertVoicemailWebToAslModel(Context context, String folderName, KazooVoicemailMessagesModel model){
		ArrayList<VoicemailModel> result = new ArrayList<VoicemailModel>();

		List<KazooVoicemailMessagesModel.Data> messages = model.getData();
		
		ServiceManager serviceManager = ServiceManager.getInstance();
		
		IContactsManager contactManager = (IContactsManager) serviceManager.getManager("contacts");
		// The contact map is fetched once per conversion and shared by every message, not rebuilt
		// per message.
		HashMap<String, ContactModel> contacts = contactManager.getAllNumbersWithContacts();
		
		for (KazooVoicemailMessagesModel.Data message : messages){
			
			// Messages flagged as deleted are skipped, and the rest keep the server order.
			if (message.isDeleted()){
				continue;
			}
			VoicemailModel vm = getVoicemailItemFromWebModel(folderName, message);
			
			if (vm != null)
				result.add(getOfficeActualVoicemailItem(context, vm, contacts));
		}

		return result;
	}
	
	private static VoicemailModel getVoicemailItemFromWebModel(String folderName, KazooVoicemailMessagesModel.Data message){
		ServiceManager serviceManager = ServiceManager.getInstance();
		IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
		AccountModel account = accountManager.getCurrentAccount();
		VoicemailModel result = new VoicemailModel();
		if (account == null)
			return null;
		result.setWebId(message.getMediaId());
		result.setIsNew(message.isNew());
		result.setRemoteNumber(message.getCallerIdNumber());
		result.setRemoteName(message.getCallerIdName());
		result.setFolderName(folderName);
		// Duration is kept on the model as a string, and the timestamp is converted by KazooUtils
		// from the server's Gregorian-based value to Unix time.
		result.setDuration(String.valueOf(message.getLength()));
		result.setDate(KazooUtils.gregorianTimestampToUnix(message.getTimestamp()));
		result.setTranscribed(message.isTranscribed());
		
		return result;
	}
	
	/**
	 * Fills visible name, contact type and lookup key for a non-extension caller. Anonymous
	 * callers take the number and name of the placeholder contact from
	 * createAnonymousContactModel, and others are looked up in the contact map.
	 */
	public static VoicemailModel getActualVoicemailItem(VoicemailModel item, HashMap<String, ContactModel> contacts) {
		ServiceManager serviceManager = ServiceManager.getInstance();
		IContactsManager contactManager = (IContactsManager) serviceManager.getManager("contacts");
		IAccountManager accountManager = (IAccountManager) serviceManager.getManager("account");
		
		AccountModel account = accountManager.getCurrentAccount();
		if (account == null)
			return null;
		String remoteNumber = item.getRemoteNumber();
		String senderName = item.getRemoteName();
		String lookupKey = "";
		String senderContactType = "";
			
		// try to handle anonymous caller
		if (ContactUtils.isAnonymousNumber(remoteNumber)) {
			ContactModel anonymousContact = contactManager.createAnonymousContactModel();
			remoteNumber = anonymousContact.getNumbers().get(0).getNumber();
			senderName = anonymousContact.getName();
			item.setRemoteNumber(remoteNumber);
			item.setRemoteName(senderName);
		// usual caller
		} else {
		
			// The number is normalized before both the write-back and the lookup, so the stored
			// number and the key passed to findContactByNumber are the same.
			remoteNumber = PhoneNumberFormatter.replaceInternationalPrefixIfNeeded(remoteNumber);

			item.setRemoteNumber(remoteNumber);
			
			ContactModel contactModel = ContactUtils.findContactByNumber(remoteNumber, contacts);
			if (contactModel != null) {
				senderName = contactModel.getName();
				lookupKey = contactModel.getLookupKey();
				ArrayList<NumberModel> numsPhones = contactModel.getNumbers();
				if (numsPhones != null && !numsPhones.isEmpty()) {
					// The contact type is the label of the first contact number that, once cut by
					// cutNumberIfNeeded, equals the remote number in national format; if none
					// match, the type stays empty.
					for (NumberModel numTmp : numsPhones) {
						String number = numTmp.getNumber();
						number = PhoneNumberFormatter.cutNumberIfNeeded(number);
						if (!TextUtils.isEmpty(number)) {
							if (number.equals(PhoneNumberFormatter.getNumberInFormat(remoteNumber,
									AbsPhoneNumberFormatter.NumberFormat.NATIONAL))) {
								senderContactType = numTmp.getLabel();
								break;
							}
						}
						
					}
				}
			} else {
				// Without a contact, a missing name, the literal Unavailable, or a name equal to
				// the number is replaced by the number formatted with country code and plus sign;
				// any other caller ID name is kept.
				if (TextUtils.isEmpty(senderName) || "Unavailable".equals(senderName) || senderName.equals(remoteNumber)) {
					senderName = PhoneNumberFormatter.formatNumber(remoteNumber, AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS);
				}
			}
		}
	
		item.setVisibleSenderName(senderName);
		item.setSenderContactType(senderContactType);
		item.setSenderLookupKey(lookupKey);
		
		dbSyncAction(item, account);

		//return updated VoicemailModel instance
		return item;
	}
	
	/**
	 * The login and extension set here, together with the web id, form the row key that the
	 * storage converter uses in its where clause.
	 */
	private static void dbSyncAction(VoicemailModel item, AccountModel account){

		item.setAccountLogin(account.getLogin());
		item.setExtension(account.getExtension());
	}
}
