/*
 * Binds the template editing layout: two text fields for name and body, each inside its
 * TextInputLayout, plus a progress bar. The inflate methods create the view tree and pass it to
 * bind. bind checks the five ids in a fixed order and either builds the binding or throws with the
 * name of the first id it could not find. The fields are final, so one instance always points at
 * the same views.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class FragmentEditMessagingTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The editable body field. It sits inside inputLayoutBody, which is kept as a separate reference
   * because TextInputLayout holds the hint and error display while the edit text holds the text.
   */
  @NonNull
  public final TextInputEditText body;

  @NonNull
  public final TextInputLayout inputLayoutBody;

  @NonNull
  public final TextInputLayout inputLayoutName;

  @NonNull
  public final TextInputEditText name;

  @NonNull
  public final ProgressBar refresh;

  private FragmentEditMessagingTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText body, @NonNull TextInputLayout inputLayoutBody,
      @NonNull TextInputLayout inputLayoutName, @NonNull TextInputEditText name,
      @NonNull ProgressBar refresh) {
    this.rootView = rootView;
    this.body = body;
    this.inputLayoutBody = inputLayoutBody;
    this.inputLayoutName = inputLayoutName;
    this.name = name;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditMessagingTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout parameters during inflation. When attachToParent is true,
   * the view is added to the parent afterwards so that bind still receives the layout root and not
   * the parent.
   */
  @NonNull
  public static FragmentEditMessagingTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit_messaging_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditMessagingTemplateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each lookup sets id first, so a break reports the view that failed. For example, with
    // input_layout_name and refresh both missing, the check for input_layout_name runs first and
    // is the one named in the exception.
    missingId: {
      id = R.id.body;
      TextInputEditText body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.input_layout_body;
      TextInputLayout inputLayoutBody = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutBody == null) {
        break missingId;
      }

      id = R.id.input_layout_name;
      TextInputLayout inputLayoutName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutName == null) {
        break missingId;
      }

      id = R.id.name;
      TextInputEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.refresh;
      ProgressBar refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // Runs only when all five views were found. The cast requires the layout root to be a
      // FrameLayout.
      return new FragmentEditMessagingTemplateBinding((FrameLayout) rootView, body, inputLayoutBody,
          inputLayoutName, name, refresh);
    }
    // The numeric id is resolved to its full resource name so the exception message points to a
    // readable entry in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
