package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressWithCounterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CircularProgressIndicator circle;

  @NonNull
  public final TextView counter;

  private ProgressWithCounterBinding(@NonNull View rootView,
      @NonNull CircularProgressIndicator circle, @NonNull TextView counter) {
    this.rootView = rootView;
    this.circle = circle;
    this.counter = counter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressWithCounterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.progress_with_counter, parent);
    return bind(parent);
  }

  @NonNull
  public static ProgressWithCounterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.circle;
      CircularProgressIndicator circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      return new ProgressWithCounterBinding(rootView, circle, counter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
