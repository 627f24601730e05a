/*
 * Exposes the legal bottom sheet's accept button, close icon, title, document image and text as
 * typed fields bound to one inflated tree. The layout is inflated without attaching, added to the
 * parent when asked, and then passed to bind. bind finds each view by id, starting with the accept
 * button and ending with the text. It throws a NullPointerException naming the first id that has
 * no matching child.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.theme.PrimaryButton;

public final class BottomSheetLoginLegalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PrimaryButton legalBottomSheetAcceptButton;

  @NonNull
  public final ImageView legalBottomSheetCloseImageView;

  @NonNull
  public final TextView legalBottomSheetTitle;

  @NonNull
  public final ImageView legalDocumentImageView;

  @NonNull
  public final TextView legalText;

  private BottomSheetLoginLegalBinding(@NonNull ConstraintLayout rootView,
      @NonNull PrimaryButton legalBottomSheetAcceptButton,
      @NonNull ImageView legalBottomSheetCloseImageView, @NonNull TextView legalBottomSheetTitle,
      @NonNull ImageView legalDocumentImageView, @NonNull TextView legalText) {
    this.rootView = rootView;
    this.legalBottomSheetAcceptButton = legalBottomSheetAcceptButton;
    this.legalBottomSheetCloseImageView = legalBottomSheetCloseImageView;
    this.legalBottomSheetTitle = legalBottomSheetTitle;
    this.legalDocumentImageView = legalDocumentImageView;
    this.legalText = legalText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLoginLegalBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLoginLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the returned view is the layout root itself, which bind then searches.
    View root = inflater.inflate(R.layout.bottom_sheet_login_legal, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLoginLegalBinding bind(@NonNull View rootView) {
    // Breaks out to the error path at the first missing view.
    int id;
    // A break leaves id holding the id whose lookup returned null, which is then converted to a
    // name.
    missingId: {
      id = R.id.legal_bottom_sheet_accept_button;
      // The result is typed as PrimaryButton; because findChildViewById returns a generic type, a
      // view of another class under this id fails with ClassCastException at this assignment
      // rather than returning null.
      PrimaryButton legalBottomSheetAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (legalBottomSheetAcceptButton == null) {
        break missingId;
      }

      id = R.id.legal_bottom_sheet_close_image_view;
      ImageView legalBottomSheetCloseImageView = ViewBindings.findChildViewById(rootView, id);
      if (legalBottomSheetCloseImageView == null) {
        break missingId;
      }

      id = R.id.legal_bottom_sheet_title;
      TextView legalBottomSheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (legalBottomSheetTitle == null) {
        break missingId;
      }

      id = R.id.legal_document_image_view;
      ImageView legalDocumentImageView = ViewBindings.findChildViewById(rootView, id);
      if (legalDocumentImageView == null) {
        break missingId;
      }

      id = R.id.legal_text;
      TextView legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }

      // All five views are present at this point; the root must be a ConstraintLayout for this
      // cast to succeed.
      return new BottomSheetLoginLegalBinding((ConstraintLayout) rootView,
          legalBottomSheetAcceptButton, legalBottomSheetCloseImageView, legalBottomSheetTitle,
          legalDocumentImageView, legalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
