/*
 * Gives typed access to the rate-app dialog: the views of R.layout.dialog_rate_app are looked up
 * once in bind and held as final fields next to the RelativeLayout root. The fields are two
 * dismiss-style buttons, a title, a RatingBar and a submit button. Both inflate overloads only
 * create the tree and delegate to bind, so the checks there guard every way of building this
 * object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class DialogRateAppBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dontAsk;

  @NonNull
  public final Button noThanks;

  @NonNull
  public final TextView rateTitle;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final Button submit;

  private DialogRateAppBinding(@NonNull RelativeLayout rootView, @NonNull Button dontAsk,
      @NonNull Button noThanks, @NonNull TextView rateTitle, @NonNull RatingBar ratingBar,
      @NonNull Button submit) {
    this.rootView = rootView;
    this.dontAsk = dontAsk;
    this.noThanks = noThanks;
    this.rateTitle = rateTitle;
    this.ratingBar = ratingBar;
    this.submit = submit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateAppBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps its own layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach fixed at false makes the call return the dialog root itself; addView
    // below then attaches it when asked, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.dialog_rate_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateAppBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups in a fixed order and breaks at the first null, leaving id
    // as the ID to report; if both no_thanks and submit are missing, only no_thanks is named.
    missingId: {
      id = R.id.dont_ask;
      Button dontAsk = rootView.findViewById(id);
      if (dontAsk == null) {
        break missingId;
      }

      id = R.id.no_thanks;
      Button noThanks = rootView.findViewById(id);
      if (noThanks == null) {
        break missingId;
      }

      id = R.id.rate_title;
      TextView rateTitle = rootView.findViewById(id);
      if (rateTitle == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      // findViewById infers its type from this variable, so a view with this ID that is not a
      // RatingBar throws ClassCastException instead of returning null.
      RatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      // Only reached when all five lookups succeed; the cast assumes the layout's root is a
      // RelativeLayout.
      return new DialogRateAppBinding((RelativeLayout) rootView, dontAsk, noThanks, rateTitle,
          ratingBar, submit);
    }
    // The exception message uses the resource name, not the number, so it stays readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
