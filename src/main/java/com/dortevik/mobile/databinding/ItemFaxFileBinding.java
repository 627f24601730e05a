/*
 * Binds the item_fax_file layout to typed view references. The layout is inflated and then bound,
 * or an already inflated root is passed straight to bind. bind finds each required child in a
 * fixed order and builds the instance only if all are present. Otherwise it throws with the name
 * of the first id it could not find. Fields are final and set once, so a binding keeps pointing at
 * the tree it was built from.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ItemFaxFileBinding implements ViewBinding {
  /**
   * The top-level view, and the same object later stored in faxFileItem, because bind reuses the
   * root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final TextView counter;

  @NonNull
  public final ConstraintLayout faxFileItem;

  @NonNull
  public final TextView fileError;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final LinearLayout icon;

  @NonNull
  public final FrameLayout iconParent;

  private ItemFaxFileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnDelete,
      @NonNull TextView counter, @NonNull ConstraintLayout faxFileItem, @NonNull TextView fileError,
      @NonNull TextView fileName, @NonNull TextView fileSize, @NonNull LinearLayout icon,
      @NonNull FrameLayout iconParent) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.counter = counter;
    this.faxFileItem = faxFileItem;
    this.fileError = fileError;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.icon = icon;
    this.iconParent = iconParent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaxFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaxFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent but false, so it builds layout params suited to the parent
    // without adding the view. The add happens below only on request. attachToParent true with a
    // null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.item_fax_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaxFileBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before each search, so a break carries the id that failed. If counter and
    // file_name are both missing, the check stops at counter, which comes first, and only counter
    // is named.
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      // No lookup here: the root is reused, and the cast throws ClassCastException if the layout's
      // root is not a ConstraintLayout.
      ConstraintLayout faxFileItem = (ConstraintLayout) rootView;

      id = R.id.file_error;
      TextView fileError = ViewBindings.findChildViewById(rootView, id);
      if (fileError == null) {
        break missingId;
      }

      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.icon;
      LinearLayout icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_parent;
      FrameLayout iconParent = ViewBindings.findChildViewById(rootView, id);
      if (iconParent == null) {
        break missingId;
      }

      return new ItemFaxFileBinding((ConstraintLayout) rootView, btnDelete, counter, faxFileItem,
          fileError, fileName, fileSize, icon, iconParent);
    }
    // Turns the numeric id into its resource name so the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
