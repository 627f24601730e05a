/*
 * Gives typed access to the activity_upload_contacts layout: a RelativeLayout root, a
 * ShadowFrameLayout under container and a nested ToolBarBinding for the upload_contact_toolbar
 * view. bind checks container first, then the toolbar, and throws a NullPointerException naming
 * the first missing ID. Otherwise it wraps the toolbar view and builds the object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ShadowFrameLayout;

public final class ActivityUploadContactsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShadowFrameLayout container;

  @NonNull
  public final ToolBarBinding uploadContactToolbar;

  private ActivityUploadContactsBinding(@NonNull RelativeLayout rootView,
      @NonNull ShadowFrameLayout container, @NonNull ToolBarBinding uploadContactToolbar) {
    this.rootView = rootView;
    this.container = container;
    this.uploadContactToolbar = uploadContactToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so bind always searches the layout's own top view;
    // attaching happens in the next step if asked.
    View root = inflater.inflate(R.layout.activity_upload_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadContactsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves the block with id still set to the missing view's ID, skipping the
    // return.
    missingId: {
      id = R.id.container;
      ShadowFrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.upload_contact_toolbar;
      View uploadContactToolbar = rootView.findViewById(id);
      if (uploadContactToolbar == null) {
        break missingId;
      }
      // Runs after the null check, so the nested binding always gets a real view.
      ToolBarBinding binding_uploadContactToolbar = ToolBarBinding.bind(uploadContactToolbar);

      return new ActivityUploadContactsBinding((RelativeLayout) rootView, container,
          binding_uploadContactToolbar);
    }
    // Turns the missing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
