/*
 * Contact details screen that customizes how numbers of types 2 and 3 are labelled, iconed,
 * clicked and added, and builds one row per number into mHeaderView. The configuration manager is
 * queried each time; when isolated extensions are enabled, type 2 numbers get no row and keep the
 * parent's icon. Clicks on type 2 or 3 numbers place a call directly, while other types use the
 * parent's handling. The message button opens the home screen's messaging action, adding the
 * number only when the account's DID status is SUCCESS.
 */
package com.dortevik.mobile.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class ContactDetailsActivity extends AbsContactDetailsActivity {

	public static Intent newIntent(Context ctx, ContactModel contact) {
		Intent intent = new Intent(ctx, ContactDetailsActivity.class);
		// The contact travels as a Parceler wrapper under AbsContactsFragment.CONTACT_EXTRA.
		intent.putExtra(AbsContactsFragment.CONTACT_EXTRA, Parcels.wrap(contact));
		return intent;
	}

	@Override
	protected int getImageResByNumber(NumberModel number) {
		IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
		ConfigurationModel config = configurationManager.getConfiguration();

		int numberType = number.getType();

		// With isolated extensions enabled, type 2 falls through to the parent's icon instead of
		// the group icon.
		if (numberType == 2 && !config.isIsolatedExtensionEnabled()) {
			return R.drawable.ic_contacts_group;
		}
		return super.getImageResByNumber(number);
	}

	@Override
	protected void onNumberClick(NumberModel numberModel) {
		int numberType = numberModel.getType();
		if (numberType == 2 || numberType == 3) {
			makeCall(numberModel.getNumber());
		} else {
			super.onNumberClick(numberModel);
		}
	}

	@Override
	protected String getPhoneTypeByNumber(NumberModel number) {
		if (number.getType() == 2) {
			return getString(R.string.extension_label) + ":";
		}
		return super.getPhoneTypeByNumber(number);
	}

	@Override
	protected boolean isUnknownNumber(NumberModel number) {
		int type = number.getType();
		// Types 2 and 3 are never treated as unknown; any other type is unknown only if the parent
		// says so.
		return type != 2
				&& type != 3
				&& super.isUnknownNumber(number);
	}

	@Override
	protected boolean canBeAdded(NumberModel number) {
		// Type 2 numbers can never be added; other types follow the parent's rule.
		return number.getType() != 2
				&& super.canBeAdded(number);
	}

	@Override
	protected void createViewFromNumber(ArrayList<NumberModel> numbers, boolean needApplyIsolatedExtensionConstraints) {
		IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
		ConfigurationModel config = configurationManager.getConfiguration();

		int numberSize = numbers.size();
		for (int i = 0; i < numberSize; i++) {
			NumberModel numberModel = numbers.get(i);
			// Skipped entries still count as neighbours in the divider and type 1 checks below,
			// because those checks index the full list.
			if (config.isIsolatedExtensionEnabled() && numberModel.getType() == 2) {
				continue;
			}
			View layout = getLayoutInflater().inflate(R.layout.layout_contact_phone_item, mHeaderView, false);
			TextView label = layout.findViewById(R.id.contact_phone_type);
			TextView number = layout.findViewById(R.id.contact_phone_number);

			String phoneType = numberModel.getLabel();
			// A number with no label hides its label view rather than showing blank text.
			if (TextUtils.isEmpty(phoneType)) {
				label.setVisibility(View.GONE);
			} else {
				label.setText(phoneType);
			}
			preparePhoneNumberView(number, numberModel, needApplyIsolatedExtensionConstraints);

			// Anonymous numbers get a row but no button setup and no click listener.
			if (!ContactUtils.isAnonymousNumber(numberModel.getNumber())) {
				final ImageButton call = (ImageButton) layout.findViewById(R.id.action_button);
				final ImageButton sendMessage = (ImageButton) layout.findViewById(R.id.send_message_action);

				int numberType = numberModel.getType();
				final View divider = layout.findViewById(R.id.divider);
				// A divider closes a group of same-type numbers: for types [1, 1, 3], only the
				// second row shows one, and the last row never does.
				if (i + 1 < numberSize && numbers.get(i + 1).getType() != numberType) {
					divider.setVisibility(View.VISIBLE);
				} else {
					divider.setVisibility(View.GONE);
				}

				// Type 1 rows never show the message button; the action button shows a mail icon
				// only on the first of consecutive type 1 rows. For [1, 1], the second button is
				// INVISIBLE, which still takes its space and keeps the rows aligned.
				if (numberType == 1) {
					sendMessage.setVisibility(View.GONE);
					if (i - 1 >= 0 && numbers.get(i - 1).getType() == 1) {
						call.setVisibility(View.INVISIBLE);
					} else {
						call.setImageDrawable(SystemUtils.getColorizedDrawable(this, R.drawable.ic_markunread_white_24dp, R.color.message_light_grey_color));
						call.setVisibility(View.VISIBLE);
					}
				} else {
					call.setImageDrawable(SystemUtils.getColorizedDrawable(this, R.drawable.ic_call_24dp, R.color.message_light_grey_color));
					call.setVisibility(View.VISIBLE);

					// The message button appears only for types other than 2, only while isolated
					// extensions are off and only if messaging is enabled.
					if (numberType == 2 || config.isIsolatedExtensionEnabled()) {
						sendMessage.setVisibility(View.GONE);
					} else if (config.isMessagingEnabled()){
						sendMessage.setImageDrawable(SystemUtils.getColorizedDrawable(this, R.drawable.ic_message_white_24dp, R.color.message_grey_color));
						sendMessage.setVisibility(View.VISIBLE);
						sendMessage.setOnClickListener(v -> onSendMessageSelected(numberModel.getNumber()));
					} else {
						sendMessage.setVisibility(View.GONE);
					}
				}

				// Row clicks go through onNumberClick, so the overrides above decide between a
				// direct call and the parent's handling.
				layout.setOnClickListener(v -> onNumberClick(numberModel));
			}
			mHeaderView.addView(layout);
		}
	}

	private void onSendMessageSelected(String selectedNumber) {
		IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
		DidsWithStatus.DidStatus status = accountManager.getCurrentAccount().getDidStatus();

		// Without a SUCCESS DID status, messaging opens with no number preselected.
		if (status != DidsWithStatus.DidStatus.SUCCESS) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
			startActivity(intent);
		} else {
			// The home messaging screen opens the thread of the number, given in messaging format.
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
			intent.putExtra("contacts_with_numbers", new String[]{PhoneNumberFormatter.getMessagingFormatNumber(selectedNumber)});
			startActivity(intent);
		}
	}
}
