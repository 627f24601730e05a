/*
 * Gives typed access to the greeting layout: a CustomPlayer, a heading TextView and the
 * LinearLayout root. The inflate overloads build the tree and call bind. bind finds the player and
 * the heading by id and throws a NullPointerException naming the first one it cannot find. The
 * root is exposed through getRoot and also as the public playerLayoutRoot field.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomPlayer;

public final class LayoutYourGreetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's CustomPlayer, so the view at R.id.player must be that class for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final CustomPlayer player;

  /**
   * The same object as the private root, filled by casting the root in bind rather than by a
   * lookup.
   */
  @NonNull
  public final LinearLayout playerLayoutRoot;

  @NonNull
  public final TextView yourGreeting;

  private LayoutYourGreetingBinding(@NonNull LinearLayout rootView, @NonNull CustomPlayer player,
      @NonNull LinearLayout playerLayoutRoot, @NonNull TextView yourGreeting) {
    this.rootView = rootView;
    this.player = player;
    this.playerLayoutRoot = playerLayoutRoot;
    this.yourGreeting = yourGreeting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutYourGreetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutYourGreetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params. A true attachToParent adds the root on the next
    // line and needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_your_greeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  @NonNull
  public static LayoutYourGreetingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id records the lookup under way, so a break leaves it holding the missing id. player is
    // checked before your_greeting, so player is reported when both are absent.
    missingId: {
      id = R.id.player;
      CustomPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The root is cast here, between the two lookups. A non-LinearLayout root throws
      // ClassCastException before your_greeting is checked.
      LinearLayout playerLayoutRoot = (LinearLayout) rootView;

      id = R.id.your_greeting;
      TextView yourGreeting = ViewBindings.findChildViewById(rootView, id);
      if (yourGreeting == null) {
        break missingId;
      }

      // The root is passed twice: once as the binding root and once as playerLayoutRoot.
      return new LayoutYourGreetingBinding((LinearLayout) rootView, player, playerLayoutRoot,
          yourGreeting);
    }
    // The stored numeric id is turned back into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
