/*
 * Turns the fragment_cover_page layout into a holder of twelve typed child views plus its
 * NestedScrollView root. Callers either inflate, which builds the view tree from that resource and
 * then hands it to bind, or call bind directly on a tree they already have. bind looks each view
 * up by id in a fixed order and constructs the holder only after every lookup has returned
 * non-null, so a returned instance never has a null field. The object keeps no state beyond these
 * final references and needs no calls after construction.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentCoverPageBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the same object that bind received, cast
   * to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView coverPage;

  @NonNull
  public final ImageView coverPageBtn;

  @NonNull
  public final EditText coverPageFootNotes;

  @NonNull
  public final TextView coverPageFootnotesCaption;

  @NonNull
  public final TextView coverPageNotesCounter;

  @NonNull
  public final EditText coverPageNotesEdit;

  @NonNull
  public final EditText senderAddress;

  @NonNull
  public final EditText senderCompany;

  @NonNull
  public final Spinner senderFax;

  @NonNull
  public final TextView senderNotesCaption;

  @NonNull
  public final TextView senderPhone;

  @NonNull
  public final TextView senderPhoneCaption;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private FragmentCoverPageBinding(@NonNull NestedScrollView rootView, @NonNull ImageView coverPage,
      @NonNull ImageView coverPageBtn, @NonNull EditText coverPageFootNotes,
      @NonNull TextView coverPageFootnotesCaption, @NonNull TextView coverPageNotesCounter,
      @NonNull EditText coverPageNotesEdit, @NonNull EditText senderAddress,
      @NonNull EditText senderCompany, @NonNull Spinner senderFax,
      @NonNull TextView senderNotesCaption, @NonNull TextView senderPhone,
      @NonNull TextView senderPhoneCaption) {
    this.rootView = rootView;
    this.coverPage = coverPage;
    this.coverPageBtn = coverPageBtn;
    this.coverPageFootNotes = coverPageFootNotes;
    this.coverPageFootnotesCaption = coverPageFootnotesCaption;
    this.coverPageNotesCounter = coverPageNotesCounter;
    this.coverPageNotesEdit = coverPageNotesEdit;
    this.senderAddress = senderAddress;
    this.senderCompany = senderCompany;
    this.senderFax = senderFax;
    this.senderNotesCaption = senderNotesCaption;
    this.senderPhone = senderPhone;
    this.senderPhoneCaption = senderPhoneCaption;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoverPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned tree is detached and gets no parent-derived
    // layout parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoverPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false, and attaching is done below with
    // addView, so bind receives the inflated layout's own root rather than the parent. When
    // attachToParent is true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_cover_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoverPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id into id before searching, so when a lookup returns null the break
    // leaves id holding exactly that view's id. Only the first missing view in this order is
    // reported, and later ones are not checked.
    missingId: {
      id = R.id.cover_page;
      ImageView coverPage = ViewBindings.findChildViewById(rootView, id);
      if (coverPage == null) {
        break missingId;
      }

      id = R.id.cover_page_btn;
      ImageView coverPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (coverPageBtn == null) {
        break missingId;
      }

      id = R.id.coverPageFootNotes;
      EditText coverPageFootNotes = ViewBindings.findChildViewById(rootView, id);
      if (coverPageFootNotes == null) {
        break missingId;
      }

      id = R.id.cover_page_footnotes_caption;
      TextView coverPageFootnotesCaption = ViewBindings.findChildViewById(rootView, id);
      if (coverPageFootnotesCaption == null) {
        break missingId;
      }

      id = R.id.cover_page_notes_counter;
      TextView coverPageNotesCounter = ViewBindings.findChildViewById(rootView, id);
      if (coverPageNotesCounter == null) {
        break missingId;
      }

      id = R.id.cover_page_notes_edit;
      EditText coverPageNotesEdit = ViewBindings.findChildViewById(rootView, id);
      if (coverPageNotesEdit == null) {
        break missingId;
      }

      id = R.id.sender_address;
      EditText senderAddress = ViewBindings.findChildViewById(rootView, id);
      if (senderAddress == null) {
        break missingId;
      }

      id = R.id.sender_company;
      EditText senderCompany = ViewBindings.findChildViewById(rootView, id);
      if (senderCompany == null) {
        break missingId;
      }

      id = R.id.sender_fax;
      Spinner senderFax = ViewBindings.findChildViewById(rootView, id);
      if (senderFax == null) {
        break missingId;
      }

      id = R.id.sender_notes_caption;
      TextView senderNotesCaption = ViewBindings.findChildViewById(rootView, id);
      if (senderNotesCaption == null) {
        break missingId;
      }

      id = R.id.sender_phone;
      TextView senderPhone = ViewBindings.findChildViewById(rootView, id);
      if (senderPhone == null) {
        break missingId;
      }

      id = R.id.sender_phone_caption;
      TextView senderPhoneCaption = ViewBindings.findChildViewById(rootView, id);
      if (senderPhoneCaption == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is a NestedScrollView; any other root type fails
      // here with a ClassCastException even though all twelve children were found.
      return new FragmentCoverPageBinding((NestedScrollView) rootView, coverPage, coverPageBtn,
          coverPageFootNotes, coverPageFootnotesCaption, coverPageNotesCounter, coverPageNotesEdit,
          senderAddress, senderCompany, senderFax, senderNotesCaption, senderPhone,
          senderPhoneCaption);
    }
    // Reached only through a break. For example, if the layout lacks cover_page_btn, the first
    // lookup succeeds, id becomes R.id.cover_page_btn, the second lookup returns null, and the
    // message ends with that id's full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
