/*
 * Binds a layout rooted in a RelativeLayout that holds four Buttons, and exposes each Button as a
 * non-null final field. inflate builds the view tree from the layout resource and hands its root
 * to bind. bind finds the four children by id in a fixed order and either returns a complete
 * binding or throws, naming the first id that is absent. Because a binding is only built with
 * every child present, callers need no null checks on the fields.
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

public final class WidgetMediumFourButtonsBinding implements ViewBinding {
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

  private WidgetMediumFourButtonsBinding(@NonNull RelativeLayout rootView,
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

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached. The caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static WidgetMediumFourButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMediumFourButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching. A non-null parent still supplies layout
    // params for the root. Attaching is done by hand below, because with attachToRoot true inflate
    // would return parent and bind would look in the wrong view.
    View root = inflater.inflate(R.layout.widget_medium_four_buttons, parent, false);
    // parent is dereferenced only on this branch, so a null parent is workable only when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMediumFourButtonsBinding bind(@NonNull View rootView) {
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

      // The cast to RelativeLayout runs only after all four lookups succeed. A missing child is
      // therefore reported before a root of the wrong type fails with ClassCastException.
      return new WidgetMediumFourButtonsBinding((RelativeLayout) rootView, widgetBtnCallLogs,
          widgetBtnKeypad, widgetBtnMessages, widgetBtnVoicemails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
