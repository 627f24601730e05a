/*
 * A RecyclerView holder for one thread participant row. It shows a name or formatted number, an
 * avatar, and call and message buttons. Taps on the row and on both buttons go through a single
 * onClick, which tells them apart by view id and forwards the adapter position to an
 * ActionListener. The message button is shown only for group threads.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;
import com.dortevik.mobile.utilities.SystemUtils;

class ParticipantViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener {

	private ImageView mContactImage;
	private TextView mContactName;
	private TextView mContactNumber;
	private ImageButton mActionCall;
	private ImageButton mActionSend;
	private ActionListener mActionListener;
	private Context mContext;
    private ImageHelper mImageHelper;
	private boolean mIsGroupThread;
	
	ParticipantViewHolder(View convertView,
						  Context context,
						  ActionListener actionListener,
						  ImageHelper imageHelper,
						  boolean isGroupThread) {
		super(convertView);
		
		mContext = context;
		mActionListener = actionListener;
        mImageHelper = imageHelper;
        mIsGroupThread = isGroupThread;

        View rootView = convertView.findViewById(R.id.root_view);
        // Root view and both action buttons all route to this holder's onClick, which dispatches
        // on the clicked view's id.
        rootView.setOnClickListener(this);

		mContactImage = (ImageView) convertView.findViewById(R.id.contact_icon);
		mContactName = (TextView) convertView.findViewById(R.id.contact_name);
		mContactNumber = (TextView) convertView.findViewById(R.id.contact_number);
		
		mActionCall = (ImageButton) convertView.findViewById(R.id.call_action);
		mActionSend = (ImageButton) convertView.findViewById(R.id.send_message_action);

		setupActionButtons();
	}

	@Override
	public void onClick(View v) {
        // Clicks are ignored while the adapter position is NO_POSITION, as happens during layout
        // changes, or when no listener was given; ids other than the three handled do nothing.
        int position = getAdapterPosition();
        if (mActionListener != null && position != RecyclerView.NO_POSITION) {
            switch (v.getId()) {
                case R.id.root_view:
                    mActionListener.participantSelected(position);
                    break;
                case R.id.call_action:
                    mActionListener.callOptionSelected(position);
                    break;
                case R.id.send_message_action:
                    mActionListener.sendOptionSelected(position);
                    break;
            }
        }
	}
	
	void bindParticipant(ThreadParticipant threadParticipant) {

		ContactModel contact = threadParticipant.getContact();
		String number = threadParticipant.getRemoteNumber();
		String formattedNumber = PhoneNumberFormatter.getFullFormattedNumber(number, false);
		// A contact counts as known if it has a non-empty lookup key or ContactUtils treats it as
		// an extension. An unknown number shows its formatted number as the name, and the second
		// line is hidden.
		boolean isValidContact = isContactValid(contact) || ContactUtils.isContactExtension(contact);
        String name = isValidContact ? contact.getName() : formattedNumber;
		

		mContactName.setText(name);

		if (isValidContact) {
            mContactNumber.setText(formattedNumber);
			mContactNumber.setVisibility(View.VISIBLE);
		} else {
			mContactNumber.setVisibility(View.GONE);
		}

		// The message action appears only when the holder was built for a group thread.
		mActionSend.setVisibility(mIsGroupThread ? View.VISIBLE : View.GONE);

        ImageView contactImageView = mContactImage;
        ContactModel contactModel = threadParticipant.getContact();
        // The avatar is set from the participant's contact, which may be null for an unknown
        // number.
        mImageHelper.setContactAvatarForImageView(contactImageView, contactModel);
	}

	private boolean isContactValid(ContactModel contact) {
	    // A null contact, or one with an empty lookup key, is not valid.
	    return contact != null && !TextUtils.isEmpty(contact.getLookupKey());
    }
	
	private void setupActionButtons() {
        // Both action icons are tinted with the same grey before their click handlers are
        // attached.
        mActionCall.setImageDrawable(SystemUtils.getColorizedDrawable(mContext, R.drawable.ic_call_24dp, R.color.message_grey_color));
		mActionCall.setOnClickListener(this);
        mActionSend.setImageDrawable(SystemUtils.getColorizedDrawable(mContext, R.drawable.ic_message_white_24dp, R.color.message_grey_color));
		mActionSend.setOnClickListener(this);
	}
	
	interface ActionListener {
		void participantSelected(int position);
		void callOptionSelected(int position);
		void sendOptionSelected(int position);
	}
}
