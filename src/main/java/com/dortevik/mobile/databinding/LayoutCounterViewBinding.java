/*
 * Binds the layout_counter_view layout: a LinearLayout root holding two TextViews, a nested
 * LinearLayout and an ImageView. inflate builds the tree and calls bind. bind finds the four
 * children by ID in declaration order and stores them in final fields. If any child is absent,
 * bind throws a NullPointerException that names its ID instead of returning a partial binding.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutCounterViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView counterText;

  /**
   * A LinearLayout found below the root, not the root itself; the root is reached only through
   * getRoot().
   */
  @NonNull
  public final LinearLayout subtitleCounter;

  @NonNull
  public final ImageView toolbarDidSelectorBtn;

  @NonNull
  public final TextView toolbarSubtitle;

  /**
   * Private, so every instance has passed bind's checks and holds no null fields.
   */
  private LayoutCounterViewBinding(@NonNull LinearLayout rootView, @NonNull TextView counterText,
      @NonNull LinearLayout subtitleCounter, @NonNull ImageView toolbarDidSelectorBtn,
      @NonNull TextView toolbarSubtitle) {
    this.rootView = rootView;
    this.counterText = counterText;
    this.subtitleCounter = subtitleCounter;
    this.toolbarDidSelectorBtn = toolbarDidSelectorBtn;
    this.toolbarSubtitle = toolbarSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCounterViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent set to false, so the caller decides later where
    // the view goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCounterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. A true attachToParent is handled by addView and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_counter_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCounterViewBinding bind(@NonNull View rootView) {
    // Lookups stop at the first null. For example, if counter_text and subtitle_counter are found
    // but toolbar_did_selector_btn is not, id holds that third ID when the block is left.
    int id;
    missingId: {
      id = R.id.counter_text;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.subtitle_counter;
      LinearLayout subtitleCounter = ViewBindings.findChildViewById(rootView, id);
      if (subtitleCounter == null) {
        break missingId;
      }

      id = R.id.toolbar_did_selector_btn;
      ImageView toolbarDidSelectorBtn = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDidSelectorBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_subtitle;
      TextView toolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSubtitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new LayoutCounterViewBinding((LinearLayout) rootView, counterText, subtitleCounter,
          toolbarDidSelectorBtn, toolbarSubtitle);
    }
    // Turns the stored ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
