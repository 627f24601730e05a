/*
 * Binds a layout rooted in a LinearLayout with three Buttons and holds them as non-null final
 * fields next to the root. Both inflate overloads create the view tree from the layout resource
 * and pass its top view to bind. bind resolves the three ids one after another and returns a
 * binding only when every one is found. Otherwise it throws a NullPointerException carrying the
 * resource name of the first missing id.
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

public final class WidgetMediumThreeButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button widgetBtnCallLogs;

  @NonNull
  public final Button widgetBtnKeypad;

  @NonNull
  public final Button widgetBtnVoicemails;

  private WidgetMediumThreeButtonsBinding(@NonNull LinearLayout rootView,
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
  public static WidgetMediumThreeButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching. The returned root is detached
    // and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMediumThreeButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so that inflate returns the layout's own root, never parent.
    // That keeps bind pointed at the right view whether or not attaching is requested.
    View root = inflater.inflate(R.layout.widget_medium_three_buttons, parent, false);
    // Attaching happens only on this branch, which is the only place parent is used after
    // inflation, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMediumThreeButtonsBinding bind(@NonNull View rootView) {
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

      return new WidgetMediumThreeButtonsBinding((LinearLayout) rootView, widgetBtnCallLogs,
          widgetBtnKeypad, widgetBtnVoicemails);
    }
    // id holds whichever lookup last ran. For example, if keypad was found but voicemails was not,
    // the message names widget_btn_voicemails, never an earlier id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
