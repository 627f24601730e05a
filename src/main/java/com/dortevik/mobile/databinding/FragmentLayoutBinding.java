/*
 * Binds a FrameLayout root that contains a ViewPager, exposing the root twice, as getRoot and as
 * mainContent, plus the pager as a field. bind performs a single id lookup, so the only failure it
 * reports is a missing viewpager.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.dortevik.mobile.R;

public final class FragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final FrameLayout mainContent;

  @NonNull
  public final ViewPager viewpager;

  private FragmentLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mainContent,
      @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.mainContent = mainContent;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // No id is set before this cast, so a root of the wrong type fails with ClassCastException
      // rather than the missing-view message.
      FrameLayout mainContent = (FrameLayout) rootView;

      id = R.id.viewpager;
      // If this view is absent, id still holds the viewpager id, which is the only value the
      // message below can show.
      ViewPager viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      return new FragmentLayoutBinding((FrameLayout) rootView, mainContent, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
