/*
 * Binds the fragment_tag_contact layout, whose root is a FrameLayout, to typed fields: a
 * RecyclerView, an ImageView, a swipe-refresh container and a nested binding for an included
 * block. inflate creates the layout and delegates to bind. bind finds each child in a fixed order,
 * wraps the included view in its own binding class, and throws on the first id that is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentTagContactBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView companyContactsList;

  @NonNull
  public final ImageView empty;

  /**
   * Holds a binding object, not a raw view: bind passes the found view to
   * ViewContactsListNoPermissionsBinding.bind and stores the result.
   */
  @NonNull
  public final ViewContactsListNoPermissionsBinding personalContactsNoPermissionsView;

  @NonNull
  public final SwipeStateRefreshLayout refresh;

  private FragmentTagContactBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView companyContactsList, @NonNull ImageView empty,
      @NonNull ViewContactsListNoPermissionsBinding personalContactsNoPermissionsView,
      @NonNull SwipeStateRefreshLayout refresh) {
    this.rootView = rootView;
    this.companyContactsList = companyContactsList;
    this.empty = empty;
    this.personalContactsNoPermissionsView = personalContactsNoPermissionsView;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTagContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTagContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the returned view is the layout's root, which bind needs; the parent
    // only supplies layout params, and attaching, when asked, happens on the next line.
    View root = inflater.inflate(R.layout.fragment_tag_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTagContactBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.company_contacts_list;
      RecyclerView companyContactsList = ViewBindings.findChildViewById(rootView, id);
      if (companyContactsList == null) {
        break missingId;
      }

      // This id comes from the platform's android.R, not the app's R, so the layout must give the
      // view @android:id/empty for the lookup to succeed.
      id = android.R.id.empty;
      ImageView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.personal_contacts_no_permissions_view;
      View personalContactsNoPermissionsView = ViewBindings.findChildViewById(rootView, id);
      if (personalContactsNoPermissionsView == null) {
        break missingId;
      }
      // Runs only after the null check, so an absent include is reported by its own id; anything
      // thrown by the nested bind propagates, since the labelled block only handles null lookups.
      ViewContactsListNoPermissionsBinding binding__personalContactsNoPermissionsView = ViewContactsListNoPermissionsBinding.bind(personalContactsNoPermissionsView);

      id = R.id.refresh;
      SwipeStateRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // The FrameLayout cast happens last; a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new FragmentTagContactBinding((FrameLayout) rootView, companyContactsList, empty,
          binding__personalContactsNoPermissionsView, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
