/*
 * Wraps the sound-choice preferences layout: a ScrollView root with a title, a list, and three
 * included radio-group preference rows. inflate creates the tree detached, attaches it if asked,
 * and calls bind. bind finds each child in field order, wraps every included row in its own
 * ItemRadioGroupPreferenceBinding, and throws with the resource name of the first view it cannot
 * find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentSoundChoicePreferencesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView defaultRingtonesTitle;

  /**
   * deviceDefault, none and soundsOnDevice share one binding type, but each is bound to a
   * different subtree, so their inner views are distinct.
   */
  @NonNull
  public final ItemRadioGroupPreferenceBinding deviceDefault;

  @NonNull
  public final ItemRadioGroupPreferenceBinding none;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final ItemRadioGroupPreferenceBinding soundsOnDevice;

  private FragmentSoundChoicePreferencesBinding(@NonNull ScrollView rootView,
      @NonNull TextView defaultRingtonesTitle,
      @NonNull ItemRadioGroupPreferenceBinding deviceDefault,
      @NonNull ItemRadioGroupPreferenceBinding none, @NonNull RecyclerView recycler,
      @NonNull ItemRadioGroupPreferenceBinding soundsOnDevice) {
    this.rootView = rootView;
    this.defaultRingtonesTitle = defaultRingtonesTitle;
    this.deviceDefault = deviceDefault;
    this.none = none;
    this.recycler = recycler;
    this.soundsOnDevice = soundsOnDevice;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoundChoicePreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoundChoicePreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; the view is attached on the next line when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sound_choice_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoundChoicePreferencesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null, leaving id set to that view's id for
    // the message after the block.
    missingId: {
      id = R.id.default_ringtones_title;
      TextView defaultRingtonesTitle = ViewBindings.findChildViewById(rootView, id);
      if (defaultRingtonesTitle == null) {
        break missingId;
      }

      id = R.id.device_default;
      // Typed as plain View because it is only handed to the nested bind below, not stored
      // directly.
      View deviceDefault = ViewBindings.findChildViewById(rootView, id);
      if (deviceDefault == null) {
        break missingId;
      }
      // The nested bind runs as soon as the row is found, so a failure inside that row's own
      // binding surfaces before the later views here are checked.
      ItemRadioGroupPreferenceBinding binding_deviceDefault = ItemRadioGroupPreferenceBinding.bind(deviceDefault);

      id = R.id.none;
      View none = ViewBindings.findChildViewById(rootView, id);
      if (none == null) {
        break missingId;
      }
      ItemRadioGroupPreferenceBinding binding_none = ItemRadioGroupPreferenceBinding.bind(none);

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.sounds_on_device;
      View soundsOnDevice = ViewBindings.findChildViewById(rootView, id);
      if (soundsOnDevice == null) {
        break missingId;
      }
      ItemRadioGroupPreferenceBinding binding_soundsOnDevice = ItemRadioGroupPreferenceBinding.bind(soundsOnDevice);

      // A root that is not a ScrollView throws ClassCastException here, after all child lookups
      // have succeeded.
      return new FragmentSoundChoicePreferencesBinding((ScrollView) rootView, defaultRingtonesTitle,
          binding_deviceDefault, binding_none, recycler, binding_soundsOnDevice);
    }
    // For example, if sounds_on_device is missing, id holds R.id.sounds_on_device, and the
    // exception text ends with id/sounds_on_device.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
