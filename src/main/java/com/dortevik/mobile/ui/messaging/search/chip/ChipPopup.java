/*
 * Shows a popup window next to an anchor view describing one chip: the contact avatar, an optional
 * contact name, the formatted phone number and a remove icon. The constructor inflates the layout
 * and builds the window immediately, and it records the anchor's on-screen position at that
 * moment, so the anchor should already be laid out. setContact can be called at any point before
 * show, because show fills the views from the current contact each time it runs. Tapping the
 * remove icon dismisses the window and then notifies the listener.
 */
package com.dortevik.mobile.ui.messaging.search.chip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.common.contacts.ImageHelper;

public class ChipPopup {
  private final View mAnchorView;
  private final String mPhoneNumber;
  private final IChipPopupListener mListener;
  private PopupWindow mPopupWindow;
  private ImageView mPhotoView;
  private TextView mTitleView;
  private TextView mSubtitleView;
  private ImageView mRemoveView;
  private ContactModel mContact;
  private int mOffsetX;
  private int mOffsetY;

  /**
   * topOffset is added to the anchor's screen Y in calculatePopupWindowOffsets, so it is measured
   * from the anchor's top edge rather than from the screen.
   */
  public ChipPopup(View anchorView, String phoneNumber, int topOffset, IChipPopupListener listener) {
    mAnchorView = anchorView;
    mPhoneNumber = phoneNumber;
    mListener = listener;
    mOffsetY = topOffset;

    View view = inflateViews();
    setupPopupWindow(view);
  }

  public void setContact(ContactModel contact) {
    mContact = contact;
  }

  private View inflateViews() {
    Context context = mAnchorView.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.chip_popup, null);

    mPhotoView = view.findViewById(R.id.chip_popup_icon);
    mTitleView = view.findViewById(R.id.chip_popup_title);
    mSubtitleView = view.findViewById(R.id.chip_popup_subtitle);
    mRemoveView = view.findViewById(R.id.chip_popup_delete_icon);

    return view;
  }

  private void setupViews(final PopupWindow popupWindow) {
    ImageHelper helper = new ImageHelper(mAnchorView.getContext());
    helper.setContactAvatarForImageView(mPhotoView, mContact);

    // A null contact or an empty name hides the title, which leaves only the avatar and the number
    // visible.
    if (mContact == null || TextUtils.isEmpty(mContact.getName())) {
      mTitleView.setVisibility(View.GONE);
    } else {
      mTitleView.setText(mContact.getName());
      mTitleView.setVisibility(View.VISIBLE);
    }

    mSubtitleView.setText(PhoneNumberFormatter.getFullFormattedNumber(mPhoneNumber, false));

    mRemoveView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The window is dismissed before the listener runs, so the listener sees the popup already
        // closed.
        popupWindow.dismiss();
        mListener.onRemoved();
      }
    });
  }

  private void setupPopupWindow(View view) {
    // The window width is the anchor's width when the window is constructed; a later change in the
    // anchor's size does not resize it.
    mPopupWindow = new PopupWindow(view, mAnchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    mPopupWindow.setOutsideTouchable(true);

    calculatePopupWindowOffsets(mAnchorView);
  }

  private void calculatePopupWindowOffsets(View anchorView) {
    int coords[] = new int[2];
    anchorView.getLocationOnScreen(coords);
    mOffsetX = coords[0];
    // The offset is added to rather than assigned, so the constructor's topOffset is kept; for
    // example, an anchor at screen (40, 300) with topOffset 12 gives offsets (40, 312).
    mOffsetY += coords[1];
  }

  public void show() {
    // Views are refilled on every show, so a contact set after construction still appears.
    setupViews(mPopupWindow);
    mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, mOffsetX, mOffsetY);
  }
}
