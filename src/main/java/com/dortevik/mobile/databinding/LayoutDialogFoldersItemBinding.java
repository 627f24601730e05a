/*
 * Wraps a layout made of one TextView that shows a folder name; bind takes the root itself as that
 * view, so no lookup by ID happens and both fields refer to the same object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class LayoutDialogFoldersItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView folderName;

  private LayoutDialogFoldersItemBinding(@NonNull TextView rootView,
      @NonNull TextView folderName) {
    this.rootView = rootView;
    this.folderName = folderName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogFoldersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogFoldersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_folders_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogFoldersItemBinding bind(@NonNull View rootView) {
    // A cast of null would succeed silently, so this check is the only thing that stops a null
    // root from being stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView folderName = (TextView) rootView;

    return new LayoutDialogFoldersItemBinding((TextView) rootView, folderName);
  }
}
