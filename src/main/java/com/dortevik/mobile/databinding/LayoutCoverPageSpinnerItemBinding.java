/*
 * Binds layout_cover_page_spinner_item, whose LinearLayout root holds one required TextView. Each
 * inflate overload builds the tree and passes the root to bind. bind finds cover_page_spinner_text
 * under that root, or throws a NullPointerException carrying that id's full resource name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutCoverPageSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coverPageSpinnerText;

  private LayoutCoverPageSpinnerItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView coverPageSpinnerText) {
    this.rootView = rootView;
    this.coverPageSpinnerText = coverPageSpinnerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoverPageSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoverPageSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; addView below does that, and it requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_cover_page_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoverPageSpinnerItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cover_page_spinner_text;
      TextView coverPageSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (coverPageSpinnerText == null) {
        break missingId;
      }

      // Only one child is required, so the failure message below can only name
      // cover_page_spinner_text.
      return new LayoutCoverPageSpinnerItemBinding((LinearLayout) rootView, coverPageSpinnerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
