/*
 * Binds the inc_voicemail_buttons layout, a LinearLayout root with four ImageButtons for callback,
 * delete, message and audio. Callers can inflate it standalone or bind an already inflated tree.
 * bind requires all four buttons and reports the first missing one by its resource name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class IncVoicemailButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCallback;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnMessage;

  @NonNull
  public final ImageButton btnVoicemailAudio;

  private IncVoicemailButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnCallback, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnMessage, @NonNull ImageButton btnVoicemailAudio) {
    this.rootView = rootView;
    this.btnCallback = btnCallback;
    this.btnDelete = btnDelete;
    this.btnMessage = btnMessage;
    this.btnVoicemailAudio = btnVoicemailAudio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent form: the root's own layout_ attributes are not applied, since there is no container
   * to build params from.
   */
  @NonNull
  public static IncVoicemailButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncVoicemailButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.inc_voicemail_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the four ids and whose own type is LinearLayout, for
   * example a root already inflated elsewhere.
   */
  @NonNull
  public static IncVoicemailButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order matters only for reporting: callback, delete, message, then audio; a layout missing
    // both delete and audio reports delete.
    missingId: {
      id = R.id.btn_callback;
      // ImageButton is the required type; an ordinary Button with this id fails the generic cast
      // before the null check.
      ImageButton btnCallback = rootView.findViewById(id);
      if (btnCallback == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_message;
      ImageButton btnMessage = rootView.findViewById(id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btn_voicemail_audio;
      ImageButton btnVoicemailAudio = rootView.findViewById(id);
      if (btnVoicemailAudio == null) {
        break missingId;
      }

      return new IncVoicemailButtonsBinding((LinearLayout) rootView, btnCallback, btnDelete,
          btnMessage, btnVoicemailAudio);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
