/*
 * Holds typed references to the cellular-phone layout's views, among them custom classes for the
 * number field, a keyboard-aware container and the continue button. inflate builds the tree and
 * hands its root to bind. bind resolves each required child beneath the root and passes all of
 * them to the private constructor. The root LinearLayout is kept separately from the looked-up
 * children.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.FixedEditText;
import com.dortevik.mobile.ui.KeyboardStateLayout;
import com.dortevik.mobile.ui.ProgressMaterialButton;

public final class ActivityCellularPhoneBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind obtains it by casting the passed view, not by lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView cellContainer;

  @NonNull
  public final TextView cellularDescription;

  @NonNull
  public final TextView cellularHint;

  @NonNull
  public final LinearLayout cellularNumberArea;

  /**
   * The input layout and its edit text are separate required lookups, so a layout that drops
   * either id fails in bind even if the other is present.
   */
  @NonNull
  public final TextInputLayout cellularNumberSetting;

  @NonNull
  public final FixedEditText cellularNumberSettingEditText;

  @NonNull
  public final KeyboardStateLayout cellularPhoneLayout;

  @NonNull
  public final ProgressMaterialButton continueButton;

  @NonNull
  public final TextView whyVerifyPhoneNumber;

  private ActivityCellularPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView cellContainer, @NonNull TextView cellularDescription,
      @NonNull TextView cellularHint, @NonNull LinearLayout cellularNumberArea,
      @NonNull TextInputLayout cellularNumberSetting,
      @NonNull FixedEditText cellularNumberSettingEditText,
      @NonNull KeyboardStateLayout cellularPhoneLayout,
      @NonNull ProgressMaterialButton continueButton, @NonNull TextView whyVerifyPhoneNumber) {
    this.rootView = rootView;
    this.cellContainer = cellContainer;
    this.cellularDescription = cellularDescription;
    this.cellularHint = cellularHint;
    this.cellularNumberArea = cellularNumberArea;
    this.cellularNumberSetting = cellularNumberSetting;
    this.cellularNumberSettingEditText = cellularNumberSettingEditText;
    this.cellularPhoneLayout = cellularPhoneLayout;
    this.continueButton = continueButton;
    this.whyVerifyPhoneNumber = whyVerifyPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCellularPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCellularPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout's root rather than the parent comes back, then
    // attaches explicitly; requesting attachment with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_cellular_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCellularPhoneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Nine lookups run in order, each storing its id before searching; the first miss breaks out
    // with id unchanged, so the exception names that view. Example: if cell_container,
    // cellular_description and cellular_hint are found but cellular_number_area is not, id is
    // R.id.cellular_number_area and the later lookups never run.
    missingId: {
      id = R.id.cell_container;
      ScrollView cellContainer = ViewBindings.findChildViewById(rootView, id);
      if (cellContainer == null) {
        break missingId;
      }

      id = R.id.cellular_description;
      TextView cellularDescription = ViewBindings.findChildViewById(rootView, id);
      if (cellularDescription == null) {
        break missingId;
      }

      id = R.id.cellular_hint;
      TextView cellularHint = ViewBindings.findChildViewById(rootView, id);
      if (cellularHint == null) {
        break missingId;
      }

      id = R.id.cellular_number_area;
      LinearLayout cellularNumberArea = ViewBindings.findChildViewById(rootView, id);
      if (cellularNumberArea == null) {
        break missingId;
      }

      id = R.id.cellular_number_setting;
      TextInputLayout cellularNumberSetting = ViewBindings.findChildViewById(rootView, id);
      if (cellularNumberSetting == null) {
        break missingId;
      }

      id = R.id.cellular_number_setting_edit_text;
      FixedEditText cellularNumberSettingEditText = ViewBindings.findChildViewById(rootView, id);
      if (cellularNumberSettingEditText == null) {
        break missingId;
      }

      id = R.id.cellular_phone_layout;
      // The result type follows the variable, so a view with this id that is not a
      // KeyboardStateLayout throws ClassCastException here instead of being reported missing.
      KeyboardStateLayout cellularPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellularPhoneLayout == null) {
        break missingId;
      }

      id = R.id.continue_button;
      ProgressMaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.why_verify_phone_number;
      TextView whyVerifyPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (whyVerifyPhoneNumber == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; a root that is not a LinearLayout fails here
      // with ClassCastException.
      return new ActivityCellularPhoneBinding((LinearLayout) rootView, cellContainer,
          cellularDescription, cellularHint, cellularNumberArea, cellularNumberSetting,
          cellularNumberSettingEditText, cellularPhoneLayout, continueButton, whyVerifyPhoneNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
