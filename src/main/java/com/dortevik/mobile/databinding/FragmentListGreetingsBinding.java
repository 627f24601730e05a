/*
 * Binds the greetings list layout, a LinearLayout root holding a ProgressBar and a RecyclerView,
 * to typed fields so callers reach them without repeated lookups. inflate builds the tree from
 * fragment_list_greetings and passes it to bind, which can also be called on its own for a tree
 * that already exists.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentListGreetingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  private FragmentListGreetingsBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progress, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.progress = progress;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListGreetingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListGreetingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_list_greetings, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListGreetingsBinding bind(@NonNull View rootView) {
    int id;
    // If progress is missing, the recycler lookup never runs, and id still names progress for the
    // exception.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root itself is not searched, only cast, which requires the layout root to be a
      // LinearLayout.
      return new FragmentListGreetingsBinding((LinearLayout) rootView, progress, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
