/*
 * Binds layout_select_contact: a RelativeLayout root holding an included toolbar and a
 * ShadowFrameLayout container. bind first resolves the toolbar view and wraps it with
 * ToolBarBinding.bind, then resolves the container. The holder therefore exposes a nested binding
 * alongside a plain view, and any missing id aborts with a NullPointerException naming it.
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

public final class LayoutSelectContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ToolBarBinding contactToolbar;

  @NonNull
  public final ShadowFrameLayout container;

  private LayoutSelectContactBinding(@NonNull RelativeLayout rootView,
      @NonNull ToolBarBinding contactToolbar, @NonNull ShadowFrameLayout container) {
    this.rootView = rootView;
    this.contactToolbar = contactToolbar;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSelectContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_select_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectContactBinding bind(@NonNull View rootView) {
    // A failed lookup records its id and breaks out to the shared error below.
    int id;
    missingId: {
      View contactToolbar = rootView.findViewById(R.id.contact_toolbar);
      if (contactToolbar == null) {
        id = R.id.contact_toolbar;
        break missingId;
      }
      // Wrapping happens before the container lookup. If both ids are missing, the reported id is
      // contact_toolbar, because that check comes first.
      ToolBarBinding binding_contactToolbar = ToolBarBinding.bind(contactToolbar);
      ShadowFrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        id = R.id.container;
        break missingId;
      }
      // The cast requires the inflated root to be a RelativeLayout.
      return new LayoutSelectContactBinding((RelativeLayout) rootView, binding_contactToolbar,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
