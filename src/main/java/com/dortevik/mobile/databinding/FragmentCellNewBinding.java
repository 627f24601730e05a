/*
 * Holds the views of the new-cell screen: a button panel, an image, three text views and two
 * buttons under a RelativeLayout root. Both inflate overloads build R.layout.fragment_cell_new and
 * delegate to bind, which runs seven lookups in a fixed order and only builds the binding when
 * every one succeeds. The panel is bound as a LinearLayout on its own, so views inside it are
 * reached through their own fields, not through the panel.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

/**
 * Every field is final and set only by the private constructor, so a binding cannot be pointed at
 * another tree later.
 */
public final class FragmentCellNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button laterBtn;

  @NonNull
  public final TextView question;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button yesBtn;

  private FragmentCellNewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonPanel, @NonNull TextView description, @NonNull ImageView image,
      @NonNull Button laterBtn, @NonNull TextView question, @NonNull TextView title,
      @NonNull Button yesBtn) {
    this.rootView = rootView;
    this.buttonPanel = buttonPanel;
    this.description = description;
    this.image = image;
    this.laterBtn = laterBtn;
    this.question = question;
    this.title = title;
    this.yesBtn = yesBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCellNewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: nothing is attached and no container layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCellNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed at false so the returned view is the screen root; attachToParent is honoured
    // by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cell_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCellNewBinding bind(@NonNull View rootView) {
    int id;
    // The seven lookups share one error exit; id always holds the ID of the lookup that just ran,
    // so the first missing view in this order is the one reported.
    missingId: {
      id = R.id.buttonPanel;
      // Typed as LinearLayout, so a view with this ID of a different layout class throws
      // ClassCastException here instead of reaching the error path.
      LinearLayout buttonPanel = rootView.findViewById(id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.laterBtn;
      Button laterBtn = rootView.findViewById(id);
      if (laterBtn == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = rootView.findViewById(id);
      if (question == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // yesBtn is checked last, so it is reported only when all six earlier views were found.
      id = R.id.yesBtn;
      Button yesBtn = rootView.findViewById(id);
      if (yesBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new FragmentCellNewBinding((RelativeLayout) rootView, buttonPanel, description, image,
          laterBtn, question, title, yesBtn);
    }
    // The resource name makes the message identify the view rather than its raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
