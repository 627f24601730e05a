/*
 * Binds the call-forward destination layout: a SwipeStateRefreshLayout root with five radio-style
 * choices, three CustomExpandableRadioItem and two CustomRadioItem. inflate builds the tree
 * unattached, adds it to parent on request and passes it to bind. bind resolves the five choices
 * by id in declaration order, uses the root as refresh and calls the private constructor. If a
 * choice is missing, it throws NullPointerException naming the first absent id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.common.CustomExpandableRadioItem;
import com.dortevik.mobile.ui.views.common.CustomRadioItem;

public final class FragmentCallForwardDestinationBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final CustomExpandableRadioItem anotherExtension;

  @NonNull
  public final CustomExpandableRadioItem anotherVoicemail;

  @NonNull
  public final CustomRadioItem busyTone;

  @NonNull
  public final CustomExpandableRadioItem forwardNumber;

  @NonNull
  public final CustomRadioItem myVoicemail;

  @NonNull
  public final SwipeStateRefreshLayout refresh;

  private FragmentCallForwardDestinationBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull CustomExpandableRadioItem anotherExtension,
      @NonNull CustomExpandableRadioItem anotherVoicemail, @NonNull CustomRadioItem busyTone,
      @NonNull CustomExpandableRadioItem forwardNumber, @NonNull CustomRadioItem myVoicemail,
      @NonNull SwipeStateRefreshLayout refresh) {
    this.rootView = rootView;
    this.anotherExtension = anotherExtension;
    this.anotherVoicemail = anotherVoicemail;
    this.busyTone = busyTone;
    this.forwardNumber = forwardNumber;
    this.myVoicemail = myVoicemail;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallForwardDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallForwardDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned root is the layout's own root; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_call_forward_destination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallForwardDestinationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      id = R.id.another_extension;
      // Each lookup's generic result is cast on assignment, so an element of the wrong class under
      // one of these ids fails with ClassCastException rather than being reported as missing.
      CustomExpandableRadioItem anotherExtension = ViewBindings.findChildViewById(rootView, id);
      if (anotherExtension == null) {
        break missingId;
      }

      id = R.id.another_voicemail;
      CustomExpandableRadioItem anotherVoicemail = ViewBindings.findChildViewById(rootView, id);
      if (anotherVoicemail == null) {
        break missingId;
      }

      id = R.id.busy_tone;
      CustomRadioItem busyTone = ViewBindings.findChildViewById(rootView, id);
      if (busyTone == null) {
        break missingId;
      }

      id = R.id.forward_number;
      CustomExpandableRadioItem forwardNumber = ViewBindings.findChildViewById(rootView, id);
      if (forwardNumber == null) {
        break missingId;
      }

      id = R.id.my_voicemail;
      CustomRadioItem myVoicemail = ViewBindings.findChildViewById(rootView, id);
      if (myVoicemail == null) {
        break missingId;
      }

      // Taken from the root after all five lookups succeed; findChildViewById skips rootView
      // itself, so the refresh view could not be found by id.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      return new FragmentCallForwardDestinationBinding((SwipeStateRefreshLayout) rootView,
          anotherExtension, anotherVoicemail, busyTone, forwardNumber, myVoicemail, refresh);
    }
    // Reached only through a break, with id holding the failed lookup's id. For example, a layout
    // that has another_extension and another_voicemail but lacks busy_tone reports busy_tone's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
