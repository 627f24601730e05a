/*
 * Binds layout_toolbar_threads: a LinearLayout root holding a RelativeLayout container, an
 * ImageView selector button, and title and subtitle TextViews. inflate builds the tree, and bind
 * resolves the four children by id in a fixed order. The holder is built only once all four are
 * found. The first missing one stops the search and becomes the id in the thrown
 * NullPointerException.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class LayoutToolbarThreadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout toolbarContainer;

  @NonNull
  public final ImageView toolbarDidSelectorBtn;

  @NonNull
  public final TextView toolbarSubtitle;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, and bind is its only caller, so every field is non-null from construction.
   */
  private LayoutToolbarThreadsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout toolbarContainer, @NonNull ImageView toolbarDidSelectorBtn,
      @NonNull TextView toolbarSubtitle, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbarContainer = toolbarContainer;
    this.toolbarDidSelectorBtn = toolbarDidSelectorBtn;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarThreadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarThreadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching is done by the explicit addView when
    // requested, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_toolbar_threads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarThreadsBinding bind(@NonNull View rootView) {
    // A failed lookup records its id and breaks out to the shared error below.
    int id;
    missingId: {
      // Lookups run in the order container, selector, subtitle, title. If both the subtitle and
      // title ids are absent, for example, the message names toolbar_subtitle because that check
      // comes first.
      RelativeLayout toolbarContainer = rootView.findViewById(R.id.toolbar_container);
      if (toolbarContainer == null) {
        id = R.id.toolbar_container;
        break missingId;
      }
      ImageView toolbarDidSelectorBtn = rootView.findViewById(R.id.toolbar_did_selector_btn);
      if (toolbarDidSelectorBtn == null) {
        id = R.id.toolbar_did_selector_btn;
        break missingId;
      }
      TextView toolbarSubtitle = rootView.findViewById(R.id.toolbar_subtitle);
      if (toolbarSubtitle == null) {
        id = R.id.toolbar_subtitle;
        break missingId;
      }
      TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
      if (toolbarTitle == null) {
        id = R.id.toolbar_title;
        break missingId;
      }
      // The cast needs a LinearLayout root; a different root type fails here even after all four
      // children were found.
      return new LayoutToolbarThreadsBinding((LinearLayout) rootView, toolbarContainer,
          toolbarDidSelectorBtn, toolbarSubtitle, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
