/*
 * Holds typed references to the views of layout_cover_page, so callers reach them without repeated
 * lookups. Either inflate overload builds the view tree and passes its root to bind. bind looks up
 * each required child by id in a fixed order and hands all of them to the private constructor. If
 * any lookup returns null, bind throws a NullPointerException naming the first missing id, so a
 * binding never exists with a null field. The root must be a LinearLayout; it is exposed both
 * through getRoot and as coverPage.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutCoverPageBinding implements ViewBinding {
  /**
   * Refers to the same object as coverPage, because bind passes the cast root for both arguments.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by id: bind casts the root view itself into this field, so it never differs from
   * rootView.
   */
  @NonNull
  public final LinearLayout coverPage;

  @NonNull
  public final TextView coverPageDate;

  @NonNull
  public final TextView coverPageFootprint;

  @NonNull
  public final TextView coverPageNotes;

  @NonNull
  public final TextView coverPageNotesCounter;

  @NonNull
  public final TextView receiverFax;

  /**
   * receiverInfo and senderInfo are found by id like the text fields. If the layout made either of
   * them anything other than a LinearLayout, bind would throw ClassCastException when it assigns
   * the lookup result.
   */
  @NonNull
  public final LinearLayout receiverInfo;

  @NonNull
  public final TextView receiverName;

  @NonNull
  public final TextView senderAddress;

  @NonNull
  public final TextView senderCompany;

  @NonNull
  public final TextView senderFax;

  @NonNull
  public final LinearLayout senderInfo;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView senderPhone;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * each field is assigned once here and never changes.
   */
  private LayoutCoverPageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout coverPage,
      @NonNull TextView coverPageDate, @NonNull TextView coverPageFootprint,
      @NonNull TextView coverPageNotes, @NonNull TextView coverPageNotesCounter,
      @NonNull TextView receiverFax, @NonNull LinearLayout receiverInfo,
      @NonNull TextView receiverName, @NonNull TextView senderAddress,
      @NonNull TextView senderCompany, @NonNull TextView senderFax,
      @NonNull LinearLayout senderInfo, @NonNull TextView senderName,
      @NonNull TextView senderPhone) {
    this.rootView = rootView;
    this.coverPage = coverPage;
    this.coverPageDate = coverPageDate;
    this.coverPageFootprint = coverPageFootprint;
    this.coverPageNotes = coverPageNotes;
    this.coverPageNotesCounter = coverPageNotesCounter;
    this.receiverFax = receiverFax;
    this.receiverInfo = receiverInfo;
    this.receiverName = receiverName;
    this.senderAddress = senderAddress;
    this.senderCompany = senderCompany;
    this.senderFax = senderFax;
    this.senderInfo = senderInfo;
    this.senderName = senderName;
    this.senderPhone = senderPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoverPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout parameters are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoverPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false; parent only supplies layout parameters, and
    // attaching is done by addView below. attachToParent true with a null parent throws
    // NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.layout_cover_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing child throws only after the root is
    // already inside the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutCoverPageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step sets id before searching, so at any break id names the view that was not found.
    // When several are missing, the earliest in this order is reported: with cover_page_notes and
    // sender_phone both absent, the message names cover_page_notes.
    missingId: {
      // Casts instead of looking up, so a root that is not a LinearLayout throws
      // ClassCastException before any child is searched.
      LinearLayout coverPage = (LinearLayout) rootView;

      id = R.id.cover_page_date;
      // findChildViewById returns null instead of throwing when no view under the root has the id,
      // which is what the null check relies on.
      TextView coverPageDate = ViewBindings.findChildViewById(rootView, id);
      if (coverPageDate == null) {
        break missingId;
      }

      id = R.id.cover_page_footprint;
      TextView coverPageFootprint = ViewBindings.findChildViewById(rootView, id);
      if (coverPageFootprint == null) {
        break missingId;
      }

      id = R.id.cover_page_notes;
      TextView coverPageNotes = ViewBindings.findChildViewById(rootView, id);
      if (coverPageNotes == null) {
        break missingId;
      }

      id = R.id.cover_page_notes_counter;
      TextView coverPageNotesCounter = ViewBindings.findChildViewById(rootView, id);
      if (coverPageNotesCounter == null) {
        break missingId;
      }

      id = R.id.receiver_fax;
      TextView receiverFax = ViewBindings.findChildViewById(rootView, id);
      if (receiverFax == null) {
        break missingId;
      }

      id = R.id.receiver_info;
      LinearLayout receiverInfo = ViewBindings.findChildViewById(rootView, id);
      if (receiverInfo == null) {
        break missingId;
      }

      id = R.id.receiver_name;
      TextView receiverName = ViewBindings.findChildViewById(rootView, id);
      if (receiverName == null) {
        break missingId;
      }

      id = R.id.sender_address;
      TextView senderAddress = ViewBindings.findChildViewById(rootView, id);
      if (senderAddress == null) {
        break missingId;
      }

      id = R.id.sender_company;
      TextView senderCompany = ViewBindings.findChildViewById(rootView, id);
      if (senderCompany == null) {
        break missingId;
      }

      id = R.id.sender_fax;
      TextView senderFax = ViewBindings.findChildViewById(rootView, id);
      if (senderFax == null) {
        break missingId;
      }

      id = R.id.sender_info;
      LinearLayout senderInfo = ViewBindings.findChildViewById(rootView, id);
      if (senderInfo == null) {
        break missingId;
      }

      id = R.id.sender_name;
      TextView senderName = ViewBindings.findChildViewById(rootView, id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.sender_phone;
      TextView senderPhone = ViewBindings.findChildViewById(rootView, id);
      if (senderPhone == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded; the root is cast again for rootView,
      // giving the same object as coverPage.
      return new LayoutCoverPageBinding((LinearLayout) rootView, coverPage, coverPageDate,
          coverPageFootprint, coverPageNotes, coverPageNotesCounter, receiverFax, receiverInfo,
          receiverName, senderAddress, senderCompany, senderFax, senderInfo, senderName,
          senderPhone);
    }
    // getResourceName returns the full "package:type/entry" form, e.g.
    // "com.dortevik.mobile:id/sender_phone" when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name is looked up only on this failure path, so a successful bind never touches
    // the Resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
