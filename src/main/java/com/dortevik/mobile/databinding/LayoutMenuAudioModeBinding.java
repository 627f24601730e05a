/*
 * Holds the three audio mode buttons of a LinearLayout menu, named bluetooth, earpiece and
 * speaker. inflate creates the menu and passes it to bind, which looks the buttons up by ID in
 * that order. Every one must exist and be a Button, and the first missing ID ends the search with
 * a NullPointerException that names it.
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

public final class LayoutMenuAudioModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button audioModeBluetooth;

  @NonNull
  public final Button audioModeEarpiece;

  @NonNull
  public final Button audioModeSpeaker;

  private LayoutMenuAudioModeBinding(@NonNull LinearLayout rootView,
      @NonNull Button audioModeBluetooth, @NonNull Button audioModeEarpiece,
      @NonNull Button audioModeSpeaker) {
    this.rootView = rootView;
    this.audioModeBluetooth = audioModeBluetooth;
    this.audioModeEarpiece = audioModeEarpiece;
    this.audioModeSpeaker = audioModeSpeaker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMenuAudioModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMenuAudioModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only gives layout params; with attachToParent true, parent must
    // be non-null.
    View root = inflater.inflate(R.layout.layout_menu_audio_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMenuAudioModeBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup jumps past the constructor call to the throw. For example, a missing
    // audio_mode_speaker is found only after the first two buttons succeeded, and id then holds
    // its ID.
    missingId: {
      id = R.id.audio_mode_bluetooth;
      // A view with this ID that is not a Button makes the cast throw ClassCastException.
      Button audioModeBluetooth = (Button) rootView.findViewById(id);
      if (audioModeBluetooth == null) {
        break missingId;
      }

      id = R.id.audio_mode_earpiece;
      Button audioModeEarpiece = (Button) rootView.findViewById(id);
      if (audioModeEarpiece == null) {
        break missingId;
      }

      id = R.id.audio_mode_speaker;
      Button audioModeSpeaker = (Button) rootView.findViewById(id);
      if (audioModeSpeaker == null) {
        break missingId;
      }

      // Reached only when all three buttons were found, and the root must be a LinearLayout.
      return new LayoutMenuAudioModeBinding((LinearLayout) rootView, audioModeBluetooth,
          audioModeEarpiece, audioModeSpeaker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
