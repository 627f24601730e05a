/*
 * Binds one connected device row: a LinearLayout root with last-login and name texts, a device
 * type image and an unlink image. inflate creates the row and passes its root to bind. bind
 * resolves the four ids in declaration order and throws naming the first one missing, so a
 * returned binding never holds a null view.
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

public final class ItemConnectedDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceLastLogin;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final ImageView deviceTypeImage;

  @NonNull
  public final ImageView deviceUnlink;

  private ItemConnectedDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceLastLogin, @NonNull TextView deviceName,
      @NonNull ImageView deviceTypeImage, @NonNull ImageView deviceUnlink) {
    this.rootView = rootView;
    this.deviceLastLogin = deviceLastLogin;
    this.deviceName = deviceName;
    this.deviceTypeImage = deviceTypeImage;
    this.deviceUnlink = deviceUnlink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching, so the caller gets a detached root without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand with addView, not by the inflater, so parent must be
    // non-null whenever it is true.
    View root = inflater.inflate(R.layout.item_connected_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectedDeviceBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup anywhere in this block skips the remaining lookups and the constructor call;
    // only the id of the failed step survives in id.
    missingId: {
      id = R.id.device_last_login;
      TextView deviceLastLogin = ViewBindings.findChildViewById(rootView, id);
      if (deviceLastLogin == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_type_image;
      ImageView deviceTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeImage == null) {
        break missingId;
      }

      id = R.id.device_unlink;
      ImageView deviceUnlink = ViewBindings.findChildViewById(rootView, id);
      if (deviceUnlink == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new ItemConnectedDeviceBinding((LinearLayout) rootView, deviceLastLogin, deviceName,
          deviceTypeImage, deviceUnlink);
    }
    // The id is resolved to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
