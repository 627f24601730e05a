/*
 * Exposes the fragment_transfer_dialpad layout, rooted in a ConstraintLayout, as typed fields for
 * two image buttons, a DialpadViewV2, a DigitsEditText and an included toolbar wrapped in its own
 * ToolbarBinding. inflate builds the tree and passes its root to bind. bind finds the five
 * children in a fixed order and throws for the first one missing.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.dialpad.DigitsEditText;
import com.dortevik.mobile.ui.views.DialpadViewV2;

public final class FragmentTransferDialpadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton dialBtn;

  @NonNull
  public final DialpadViewV2 dialpad;

  @NonNull
  public final ImageButton eraseBtn;

  /**
   * Holds the binding of the included toolbar, made in bind by passing the found view to
   * ToolbarBinding.bind.
   */
  @NonNull
  public final ToolbarBinding keypadToolbar;

  @NonNull
  public final DigitsEditText number;

  private FragmentTransferDialpadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton dialBtn, @NonNull DialpadViewV2 dialpad,
      @NonNull ImageButton eraseBtn, @NonNull ToolbarBinding keypadToolbar,
      @NonNull DigitsEditText number) {
    this.rootView = rootView;
    this.dialBtn = dialBtn;
    this.dialpad = dialpad;
    this.eraseBtn = eraseBtn;
    this.keypadToolbar = keypadToolbar;
    this.number = number;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferDialpadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferDialpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_transfer_dialpad, parent, false);
    // Attaching happens here rather than through inflate's attachToRoot, so root stays the
    // layout's own view; bind searches below it and casts it to ConstraintLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferDialpadBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.dial_btn;
      ImageButton dialBtn = ViewBindings.findChildViewById(rootView, id);
      if (dialBtn == null) {
        break missingId;
      }

      id = R.id.dialpad;
      DialpadViewV2 dialpad = ViewBindings.findChildViewById(rootView, id);
      if (dialpad == null) {
        break missingId;
      }

      id = R.id.erase_btn;
      ImageButton eraseBtn = ViewBindings.findChildViewById(rootView, id);
      if (eraseBtn == null) {
        break missingId;
      }

      id = R.id.keypad_toolbar;
      // Kept as a plain View because only its binding is stored; the null check must precede
      // ToolbarBinding.bind so that an absent toolbar is reported by its id.
      View keypadToolbar = ViewBindings.findChildViewById(rootView, id);
      if (keypadToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_keypadToolbar = ToolbarBinding.bind(keypadToolbar);

      id = R.id.number;
      DigitsEditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after every lookup has passed; a root of another class
      // fails here with ClassCastException.
      return new FragmentTransferDialpadBinding((ConstraintLayout) rootView, dialBtn, dialpad,
          eraseBtn, binding_keypadToolbar, number);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
