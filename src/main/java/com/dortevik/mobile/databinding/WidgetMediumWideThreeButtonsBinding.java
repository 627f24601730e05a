/*
 * Binds a three-Button layout whose root is a LinearLayout, exposing the Buttons as non-null final
 * fields. inflate creates the tree from the layout resource, attaches it to the given parent only
 * on request, and then calls bind on the created root. bind looks up the three ids in turn and
 * returns a binding only when all three exist. If any is missing, it throws with that id's
 * resource name, so callers never receive a partially filled binding.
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
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class WidgetMediumWideThreeButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button widgetBtnCallLogs;

  @NonNull
  public final Button widgetBtnKeypad;

  @NonNull
  public final Button widgetBtnVoicemails;

  private WidgetMediumWideThreeButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull Button widgetBtnCallLogs, @NonNull Button widgetBtnKeypad,
      @NonNull Button widgetBtnVoicemails) {
    this.rootView = rootView;
    this.widgetBtnCallLogs = widgetBtnCallLogs;
    this.widgetBtnKeypad = widgetBtnKeypad;
    this.widgetBtnVoicemails = widgetBtnVoicemails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMediumWideThreeButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The caller gets a detached root and must add
    // it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMediumWideThreeButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the returned view is the layout root rather than parent.
    // bind relies on receiving that root.
    View root = inflater.inflate(R.layout.widget_medium_wide_three_buttons, parent, false);
    // The only use of parent after inflation. A null parent is acceptable only while
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMediumWideThreeButtonsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one not found is reported by its id.
    int id;
    missingId: {
      id = R.id.widget_btn_call_logs;
      Button widgetBtnCallLogs = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnCallLogs == null) {
        break missingId;
      }

      id = R.id.widget_btn_keypad;
      Button widgetBtnKeypad = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnKeypad == null) {
        break missingId;
      }

      id = R.id.widget_btn_voicemails;
      Button widgetBtnVoicemails = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnVoicemails == null) {
        break missingId;
      }

      return new WidgetMediumWideThreeButtonsBinding((LinearLayout) rootView, widgetBtnCallLogs,
          widgetBtnKeypad, widgetBtnVoicemails);
    }
    // id still holds the id of the failed lookup. If widget_btn_call_logs is absent, neither later
    // id is ever tried and the message names widget_btn_call_logs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
