/*
 * Binds a LinearLayout-rooted layout with six required children: four TextViews, a RecyclerView
 * and a CardView. Either inflate overload creates the tree and calls bind. bind looks each child
 * up by id in declaration order. It then either hands all six to the private constructor or throws
 * a NullPointerException naming the first id not found. The resulting object only holds view
 * references and keeps no other state.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentChangeCallerIdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView availableCallerIdOptionsTitle;

  @NonNull
  public final RecyclerView availableCallerIdsRecycler;

  @NonNull
  public final TextView currentCallerId;

  @NonNull
  public final TextView currentCallerIdDescription;

  @NonNull
  public final CardView currentCallerIdDescriptionCard;

  @NonNull
  public final TextView currentCallerIdTitle;

  private FragmentChangeCallerIdBinding(@NonNull LinearLayout rootView,
      @NonNull TextView availableCallerIdOptionsTitle,
      @NonNull RecyclerView availableCallerIdsRecycler, @NonNull TextView currentCallerId,
      @NonNull TextView currentCallerIdDescription,
      @NonNull CardView currentCallerIdDescriptionCard,
      @NonNull TextView currentCallerIdTitle) {
    this.rootView = rootView;
    this.availableCallerIdOptionsTitle = availableCallerIdOptionsTitle;
    this.availableCallerIdsRecycler = availableCallerIdsRecycler;
    this.currentCallerId = currentCallerId;
    this.currentCallerIdDescription = currentCallerIdDescription;
    this.currentCallerIdDescriptionCard = currentCallerIdDescriptionCard;
    this.currentCallerIdTitle = currentCallerIdTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangeCallerIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangeCallerIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the inflater is told not to attach so that it
    // returns the inflated root. That root is added to parent afterwards when attachToParent is
    // true, and parent must be non-null then.
    View root = inflater.inflate(R.layout.fragment_change_caller_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangeCallerIdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so when a break leaves the block it still holds the id
    // that failed. For example, a layout lacking current_caller_id stops at the third lookup and
    // reports that name, and the last three views are never searched.
    missingId: {
      id = R.id.available_caller_id_options_title;
      TextView availableCallerIdOptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (availableCallerIdOptionsTitle == null) {
        break missingId;
      }

      id = R.id.available_caller_ids_recycler;
      RecyclerView availableCallerIdsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (availableCallerIdsRecycler == null) {
        break missingId;
      }

      id = R.id.current_caller_id;
      TextView currentCallerId = ViewBindings.findChildViewById(rootView, id);
      if (currentCallerId == null) {
        break missingId;
      }

      id = R.id.current_caller_id_description;
      TextView currentCallerIdDescription = ViewBindings.findChildViewById(rootView, id);
      if (currentCallerIdDescription == null) {
        break missingId;
      }

      id = R.id.current_caller_id_description_card;
      CardView currentCallerIdDescriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (currentCallerIdDescriptionCard == null) {
        break missingId;
      }

      id = R.id.current_caller_id_title;
      TextView currentCallerIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentCallerIdTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a LinearLayout or the cast
      // throws ClassCastException.
      return new FragmentChangeCallerIdBinding((LinearLayout) rootView,
          availableCallerIdOptionsTitle, availableCallerIdsRecycler, currentCallerId,
          currentCallerIdDescription, currentCallerIdDescriptionCard, currentCallerIdTitle);
    }
    // Reached only through a break; getResourceName turns the missing id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
