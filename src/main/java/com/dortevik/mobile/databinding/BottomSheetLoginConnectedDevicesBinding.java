/*
 * Holds typed references to the connected-devices bottom sheet: a close icon, a RecyclerView list,
 * text, title and a ProgressBar. Both inflate overloads inflate the layout without attaching it,
 * add it to the parent on request, and call bind. bind checks the five ids in order and constructs
 * the binding only if all of them resolve; the first absent one is reported in a
 * NullPointerException. The binding only locates views and sets no adapter, visibility or listener
 * on them.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class BottomSheetLoginConnectedDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomSheetDevicesClose;

  @NonNull
  public final RecyclerView bottomSheetDevicesList;

  @NonNull
  public final TextView bottomSheetDevicesText;

  @NonNull
  public final TextView bottomSheetDevicesTitle;

  @NonNull
  public final ProgressBar progressBar;

  private BottomSheetLoginConnectedDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bottomSheetDevicesClose,
      @NonNull RecyclerView bottomSheetDevicesList, @NonNull TextView bottomSheetDevicesText,
      @NonNull TextView bottomSheetDevicesTitle, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.bottomSheetDevicesClose = bottomSheetDevicesClose;
    this.bottomSheetDevicesList = bottomSheetDevicesList;
    this.bottomSheetDevicesText = bottomSheetDevicesText;
    this.bottomSheetDevicesTitle = bottomSheetDevicesTitle;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLoginConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the caller is responsible for placing getRoot() in the
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLoginConnectedDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, which is the view bind
    // expects.
    View root = inflater.inflate(R.layout.bottom_sheet_login_connected_devices, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLoginConnectedDevicesBinding bind(@NonNull View rootView) {
    // Breaks out to the error path at the first missing view.
    int id;
    // The lookup order decides which id is reported when several are absent: if both the list and
    // the progress bar are gone, the message names the list.
    missingId: {
      id = R.id.bottom_sheet_devices_close;
      ImageView bottomSheetDevicesClose = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDevicesClose == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_devices_list;
      RecyclerView bottomSheetDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDevicesList == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_devices_text;
      TextView bottomSheetDevicesText = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDevicesText == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_devices_title;
      TextView bottomSheetDevicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetDevicesTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout at the top of the layout; otherwise
      // ClassCastException is thrown after all lookups pass.
      return new BottomSheetLoginConnectedDevicesBinding((ConstraintLayout) rootView,
          bottomSheetDevicesClose, bottomSheetDevicesList, bottomSheetDevicesText,
          bottomSheetDevicesTitle, progressBar);
    }
    // Turns the failing numeric id into its resource name, for example one ending in
    // id/progress_bar, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
