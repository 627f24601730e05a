/*
 * Binds the views of the activity_contact_detail layout, whose root must be a RelativeLayout, into
 * final typed fields. bind looks up six views and one toolbar by ID in a fixed order and throws a
 * NullPointerException naming the first ID not found. The toolbar view is then wrapped in its own
 * ToolBarBinding, so this object holds a nested binding rather than the toolbar view.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ShadowFrameLayout;

public final class ActivityContactDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView contactNumberList;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nameLayout;

  @NonNull
  public final TextView organization;

  @NonNull
  public final ShadowFrameLayout shadowLayout;

  /**
   * A nested binding built from the view found under the toolbar ID, not that view itself.
   */
  @NonNull
  public final ToolBarBinding toolbar;

  private ActivityContactDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView contactNumberList, @NonNull ImageView image, @NonNull TextView name,
      @NonNull LinearLayout nameLayout, @NonNull TextView organization,
      @NonNull ShadowFrameLayout shadowLayout, @NonNull ToolBarBinding toolbar) {
    this.rootView = rootView;
    this.contactNumberList = contactNumberList;
    this.image = image;
    this.name = name;
    this.nameLayout = nameLayout;
    this.organization = organization;
    this.shadowLayout = shadowLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and attaching afterwards keeps root as the layout's own top view, which
    // bind needs.
    View root = inflater.inflate(R.layout.activity_contact_detail, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactDetailBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup breaks to the throw below, with id still holding that view's ID;
    // only a complete pass reaches the return.
    missingId: {
      id = R.id.contact_number_list;
      ListView contactNumberList = rootView.findViewById(id);
      if (contactNumberList == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = rootView.findViewById(id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.organization;
      TextView organization = rootView.findViewById(id);
      if (organization == null) {
        break missingId;
      }

      id = R.id.shadow_layout;
      ShadowFrameLayout shadowLayout = rootView.findViewById(id);
      if (shadowLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because it is wrapped by a nested binding instead of being stored
      // directly.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a non-null view.
      ToolBarBinding binding_toolbar = ToolBarBinding.bind(toolbar);

      // A root that is not a RelativeLayout throws ClassCastException at this cast, after all
      // lookups have passed.
      return new ActivityContactDetailBinding((RelativeLayout) rootView, contactNumberList, image,
          name, nameLayout, organization, shadowLayout, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
