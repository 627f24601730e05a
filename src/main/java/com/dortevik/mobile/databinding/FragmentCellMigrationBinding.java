/*
 * Gives typed access to the cell migration screen: three buttons and a description text under a
 * RelativeLayout root. Both inflate overloads build R.layout.fragment_cell_migration and pass the
 * tree to bind, which looks up each view by a camelCase ID and either returns a fully set binding
 * or throws naming the first ID it could not find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class FragmentCellMigrationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button learnMoreBtn;

  @NonNull
  public final Button switchVoip;

  private FragmentCellMigrationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button confirmBtn, @NonNull TextView description, @NonNull Button learnMoreBtn,
      @NonNull Button switchVoip) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.description = description;
    this.learnMoreBtn = learnMoreBtn;
    this.switchVoip = switchVoip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCellMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCellMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root comes back directly; addView below attaches it when
    // requested and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_cell_migration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCellMigrationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go confirmBtn, description, learnMoreBtn, switchVoip; a break at any of them leaves
    // id on that view's ID.
    missingId: {
      id = R.id.confirmBtn;
      Button confirmBtn = rootView.findViewById(id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      // The view must be a Button or a subclass of it; another class under this ID throws
      // ClassCastException at this assignment.
      id = R.id.learnMoreBtn;
      Button learnMoreBtn = rootView.findViewById(id);
      if (learnMoreBtn == null) {
        break missingId;
      }

      id = R.id.switchVoip;
      Button switchVoip = rootView.findViewById(id);
      if (switchVoip == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new FragmentCellMigrationBinding((RelativeLayout) rootView, confirmBtn, description,
          learnMoreBtn, switchVoip);
    }
    // For a missing learnMoreBtn, the resource name in the message ends in id/learnMoreBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
