/*
 * Binds the bottom_sheet_input_why_give_cellular_phone_number layout and exposes its header, text
 * and okButon as typed fields. Inflation goes through the three-argument inflate, which never
 * attaches during inflation and then hands the root to bind. bind resolves the three children by
 * id, header first. It builds the binding only when all three are present and otherwise throws a
 * NullPointerException with the name of the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class BottomSheetInputWhyGiveCellularPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cellularBottomsheetHeader;

  @NonNull
  public final TextView cellularBottomsheetText;

  @NonNull
  public final MaterialButton okButon;

  private BottomSheetInputWhyGiveCellularPhoneNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cellularBottomsheetHeader, @NonNull TextView cellularBottomsheetText,
      @NonNull MaterialButton okButon) {
    this.rootView = rootView;
    this.cellularBottomsheetHeader = cellularBottomsheetHeader;
    this.cellularBottomsheetText = cellularBottomsheetText;
    this.okButon = okButon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetInputWhyGiveCellularPhoneNumberBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shorthand for an unattached inflate; the returned root has no parent until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetInputWhyGiveCellularPhoneNumberBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_input_why_give_cellular_phone_number, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetInputWhyGiveCellularPhoneNumberBinding bind(@NonNull View rootView) {
    // Breaks out to the error path at the first missing view.
    int id;
    // Each failed lookup breaks with id set to the id just tried, so the error names that view
    // rather than a later one.
    missingId: {
      id = R.id.cellular_bottomsheet_header;
      TextView cellularBottomsheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (cellularBottomsheetHeader == null) {
        break missingId;
      }

      id = R.id.cellular_bottomsheet_text;
      TextView cellularBottomsheetText = ViewBindings.findChildViewById(rootView, id);
      if (cellularBottomsheetText == null) {
        break missingId;
      }

      id = R.id.ok_buton;
      MaterialButton okButon = ViewBindings.findChildViewById(rootView, id);
      if (okButon == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout; any other root type makes this cast
      // throw ClassCastException.
      return new BottomSheetInputWhyGiveCellularPhoneNumberBinding((ConstraintLayout) rootView,
          cellularBottomsheetHeader, cellularBottomsheetText, okButon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
