/*
 * Holds typed references to the four child views of one call log detail entry inside a
 * LinearLayout root. inflate builds the view from its layout and passes it to bind. bind finds the
 * date, duration, state and state icon views by ID in that order and throws on the first one that
 * is missing.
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

import com.dortevik.mobile.R;

public final class LayoutCalllogDetailsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView callDate;

  @NonNull
  public final TextView callDuration;

  @NonNull
  public final TextView callState;

  @NonNull
  public final ImageView callStateIcon;

  private LayoutCalllogDetailsItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView callDate, @NonNull TextView callDuration, @NonNull TextView callState,
      @NonNull ImageView callStateIcon) {
    this.rootView = rootView;
    this.callDate = callDate;
    this.callDuration = callDuration;
    this.callState = callState;
    this.callStateIcon = callStateIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalllogDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalllogDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent; the view is inflated detached and added by
    // hand, so parent only supplies layout params.
    View root = inflater.inflate(R.layout.layout_calllog_details_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalllogDetailsItemBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to the missing view. For example, a layout
    // lacking call_state leaves id at that ID after date and duration were found.
    missingId: {
      id = R.id.call_date;
      TextView callDate = (TextView) rootView.findViewById(id);
      if (callDate == null) {
        break missingId;
      }

      id = R.id.call_duration;
      TextView callDuration = (TextView) rootView.findViewById(id);
      if (callDuration == null) {
        break missingId;
      }

      id = R.id.call_state;
      TextView callState = (TextView) rootView.findViewById(id);
      if (callState == null) {
        break missingId;
      }

      id = R.id.call_state_icon;
      ImageView callStateIcon = (ImageView) rootView.findViewById(id);
      if (callStateIcon == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails even when all four children exist.
      return new LayoutCalllogDetailsItemBinding((LinearLayout) rootView, callDate, callDuration,
          callState, callStateIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
