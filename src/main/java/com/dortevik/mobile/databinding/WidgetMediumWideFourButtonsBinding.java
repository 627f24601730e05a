/*
 * Binds a layout rooted in a LinearLayout that holds four Buttons and keeps typed references to
 * them along with the root. inflate produces the view tree, optionally attaches it to a parent,
 * and delegates to bind. bind checks the four ids in order: a failed lookup jumps out of the
 * labelled block to build a message from the current id, and success returns the finished binding.
 * The fields are final and set once in the private constructor, so a binding always reflects the
 * tree it was created from.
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

public final class WidgetMediumWideFourButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button widgetBtnCallLogs;

  @NonNull
  public final Button widgetBtnKeypad;

  @NonNull
  public final Button widgetBtnMessages;

  @NonNull
  public final Button widgetBtnVoicemails;

  private WidgetMediumWideFourButtonsBinding(@NonNull LinearLayout rootView,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMediumWideFourButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's own layout_ attributes get no container to build params from. Use
    // the three-argument overload to supply one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMediumWideFourButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the layout's top view. Attaching, when
    // wanted, is done explicitly on the next lines.
    View root = inflater.inflate(R.layout.widget_medium_wide_four_buttons, parent, false);
    // parent is touched only when attaching, so passing null is fine with attachToParent false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMediumWideFourButtonsBinding bind(@NonNull View rootView) {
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

      // The cast to LinearLayout is the only check on the root's type. It is reached only after
      // all four children are found, so a missing child is always the error reported first.
      return new WidgetMediumWideFourButtonsBinding((LinearLayout) rootView, widgetBtnCallLogs,
          widgetBtnKeypad, widgetBtnMessages, widgetBtnVoicemails);
    }
    // For example, a tree lacking widget_btn_messages leaves id at that value, so the thrown
    // message ends with the resource name for widget_btn_messages.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
