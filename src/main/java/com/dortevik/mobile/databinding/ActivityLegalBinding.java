/*
 * Wraps the activity_legal layout, whose root must be a LinearLayout, and holds only that root and
 * a nested ToolBarBinding for the view under settings_toolbar. inflate builds the tree detached,
 * attaches it on request and passes the layout's top view to bind. bind throws a
 * NullPointerException naming settings_toolbar if that view is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class ActivityLegalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolBarBinding settingsToolbar;

  private ActivityLegalBinding(@NonNull LinearLayout rootView,
      @NonNull ToolBarBinding settingsToolbar) {
    this.rootView = rootView;
    this.settingsToolbar = settingsToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_legal, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLegalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.settings_toolbar;
      View settingsToolbar = rootView.findViewById(id);
      if (settingsToolbar == null) {
        break missingId;
      }
      ToolBarBinding binding_settingsToolbar = ToolBarBinding.bind(settingsToolbar);

      // Fails with ClassCastException if the root is not a LinearLayout.
      return new ActivityLegalBinding((LinearLayout) rootView, binding_settingsToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
