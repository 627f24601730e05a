/*
 * Binds the MMS-launch announcement bottom sheet: inflate builds
 * R.layout.bottom_sheet_announcement_mms_launch, and bind collects its confirm button. The root
 * LinearLayout is also exposed as bottomSheetMmsLaunch, so that field and getRoot return the same
 * view.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class BottomSheetAnnouncementMmsLaunchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetMmsLaunch;

  @NonNull
  public final Button mmsLaunchBtnConfirm;

  private BottomSheetAnnouncementMmsLaunchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheetMmsLaunch, @NonNull Button mmsLaunchBtnConfirm) {
    this.rootView = rootView;
    this.bottomSheetMmsLaunch = bottomSheetMmsLaunch;
    this.mmsLaunchBtnConfirm = mmsLaunchBtnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAnnouncementMmsLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetAnnouncementMmsLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_announcement_mms_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAnnouncementMmsLaunchBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its ID in id.
    int id;
    missingId: {
      // No lookup is needed because the field is the root itself; the cast throws
      // ClassCastException if the top view is not a LinearLayout, and that failure does not go
      // through the missing-ID message.
      LinearLayout bottomSheetMmsLaunch = (LinearLayout) rootView;

      // This is the only lookup, so a missing confirm button is the only case that reaches the
      // exception below.
      id = R.id.mms_launch_btn_confirm;
      Button mmsLaunchBtnConfirm = (Button) rootView.findViewById(id);
      if (mmsLaunchBtnConfirm == null) {
        break missingId;
      }

      return new BottomSheetAnnouncementMmsLaunchBinding((LinearLayout) rootView,
          bottomSheetMmsLaunch, mmsLaunchBtnConfirm);
    }
    // Resolves the remembered ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
