/*
 * Binds the list footer layout: a RelativeLayout root containing a footer button row with an image
 * and a label, plus a MaterialProgressBar. inflate creates the views and hands the root to bind.
 * bind resolves all four children by ID and throws, naming the first one absent, so a returned
 * instance has every field set.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialProgressBar;

public final class LayoutListViewWithFooterFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout footerButton;

  /**
   * Typed as plain View, so the lookup accepts whatever view class the layout uses for this ID.
   */
  @NonNull
  public final View footerButtonImage;

  @NonNull
  public final TextView footerButtonText;

  @NonNull
  public final MaterialProgressBar listItemProgress;

  private LayoutListViewWithFooterFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout footerButton, @NonNull View footerButtonImage,
      @NonNull TextView footerButtonText, @NonNull MaterialProgressBar listItemProgress) {
    this.rootView = rootView;
    this.footerButton = footerButton;
    this.footerButtonImage = footerButtonImage;
    this.footerButtonText = footerButtonText;
    this.listItemProgress = listItemProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListViewWithFooterFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the footer detached; callers add getRoot() to a list or container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListViewWithFooterFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies layout params. The addView
    // below attaches when requested and throws if parent is null.
    View root = inflater.inflate(R.layout.layout_list_view_with_footer_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListViewWithFooterFooterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, footer_button first and list_item_progress last; id tracks the
    // current one for the error message.
    missingId: {
      id = R.id.footer_button;
      LinearLayout footerButton = ViewBindings.findChildViewById(rootView, id);
      if (footerButton == null) {
        break missingId;
      }

      id = R.id.footer_button_image;
      View footerButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (footerButtonImage == null) {
        break missingId;
      }

      id = R.id.footer_button_text;
      TextView footerButtonText = ViewBindings.findChildViewById(rootView, id);
      if (footerButtonText == null) {
        break missingId;
      }

      id = R.id.list_item_progress;
      MaterialProgressBar listItemProgress = ViewBindings.findChildViewById(rootView, id);
      if (listItemProgress == null) {
        break missingId;
      }

      // The RelativeLayout cast throws a ClassCastException if bind is handed a root of another
      // type.
      return new LayoutListViewWithFooterFooterBinding((RelativeLayout) rootView, footerButton,
          footerButtonImage, footerButtonText, listItemProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
