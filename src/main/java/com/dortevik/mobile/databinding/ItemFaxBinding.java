/*
 * Gives typed access to the child views of the item_fax layout, so callers need not look each one
 * up by id. Both inflate methods build the view tree from the layout and hand its root to bind.
 * bind looks up each required child by id and returns a binding that holds all of them. If any
 * child is missing, it throws an exception naming the first id it did not find. The view fields
 * are final and set only once, in the private constructor.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ItemFaxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView counter;

  @NonNull
  public final TextView date;

  @NonNull
  public final View dot;

  @NonNull
  public final ImageView icFax;

  @NonNull
  public final ImageView icPdf;

  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final TextView name;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView status;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view.
   */
  private ItemFaxBinding(@NonNull LinearLayout rootView, @NonNull TextView counter,
      @NonNull TextView date, @NonNull View dot, @NonNull ImageView icFax, @NonNull ImageView icPdf,
      @NonNull ImageView iconIv, @NonNull TextView name, @NonNull ProgressBar progress,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.counter = counter;
    this.date = date;
    this.dot = dot;
    this.icFax = icFax;
    this.icPdf = icPdf;
    this.iconIv = iconIv;
    this.name = name;
    this.progress = progress;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaxBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached to anything and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand when asked, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_fax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaxBinding bind(@NonNull View rootView) {
    // This holds the id of the current lookup, so that after a break the error message can name
    // the view that was missing.
    int id;
    // A null lookup breaks out of this labeled block, skips the return and falls through to the
    // throw.
    missingId: {
      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.ic_fax;
      ImageView icFax = ViewBindings.findChildViewById(rootView, id);
      if (icFax == null) {
        break missingId;
      }

      id = R.id.ic_pdf;
      ImageView icPdf = ViewBindings.findChildViewById(rootView, id);
      if (icPdf == null) {
        break missingId;
      }

      id = R.id.icon_iv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The root of item_fax must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemFaxBinding((LinearLayout) rootView, counter, date, dot, icFax, icPdf, iconIv,
          name, progress, status);
    }
    // For example, if only the status view is missing, id is still R.id.status here, and the
    // message gives its resource name in the form package:id/status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
