/*
 * Binds the four buttons of the widget_wide_four_buttons layout to typed fields. inflate builds
 * the view tree from that layout and hands its root to bind. bind looks up each button by ID and
 * either returns a binding holding the root and all four buttons or throws, naming the first ID it
 * could not find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class WidgetWideFourButtonsBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. bind casts the given view to RelativeLayout, so a
   * root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button widgetBtnCallLogs;

  @NonNull
  public final Button widgetBtnKeypad;

  @NonNull
  public final Button widgetBtnMessages;

  @NonNull
  public final Button widgetBtnVoicemails;

  private WidgetWideFourButtonsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button widgetBtnCallLogs, @NonNull Button widgetBtnKeypad,
      @NonNull Button widgetBtnMessages, @NonNull Button widgetBtnVoicemails) {
    this.rootView = rootView;
    this.widgetBtnCallLogs = widgetBtnCallLogs;
    this.widgetBtnKeypad = widgetBtnKeypad;
    this.widgetBtnMessages = widgetBtnMessages;
    this.widgetBtnVoicemails = widgetBtnVoicemails;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWideFourButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWideFourButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters from the parent without
    // attaching the root. Attaching happens once, below, and only when requested.
    View root = inflater.inflate(R.layout.widget_wide_four_buttons, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWideFourButtonsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves it holding the ID of the
    // first button not found. Lookups run in the order call logs, keypad, messages, voicemails.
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

      id = R.id.widget_btn_messages;
      Button widgetBtnMessages = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnMessages == null) {
        break missingId;
      }

      id = R.id.widget_btn_voicemails;
      Button widgetBtnVoicemails = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnVoicemails == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view.
      return new WidgetWideFourButtonsBinding((RelativeLayout) rootView, widgetBtnCallLogs,
          widgetBtnKeypad, widgetBtnMessages, widgetBtnVoicemails);
    }
    // Turns the numeric ID into its resource name for the message. For example, a root that lacks
    // only the keypad button reaches this line after call logs was found and throws with the
    // keypad ID's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
