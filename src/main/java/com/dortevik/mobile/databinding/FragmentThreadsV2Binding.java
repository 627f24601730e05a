/*
 * Exposes the views of the fragment_threads_v2 layout, a CoordinatorLayout root with eighteen
 * required children, as final typed fields. A binding is created either through inflate, which
 * builds the tree without attaching it inside the inflater and then calls bind, or through bind
 * alone. bind looks up every child by id in a fixed order and builds the instance through the
 * private constructor only if all eighteen are found. The first absent id stops the search and is
 * reported by name in a NullPointerException.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.BannerView;
import com.dortevik.mobile.ui.views.common.OomaFab;
import com.dortevik.mobile.ui.views.common.OomaFabItem;
import com.dortevik.mobile.v2.recent.view.media.CustomBadgeButton;

public final class FragmentThreadsV2Binding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the other fields it is not found by id but is the view passed to
   * bind, cast to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout bulkBtnsView;

  /**
   * bulkMsg and scheduleMsg share the CustomBadgeButton type and are told apart only by their ids,
   * bulk_msg and schedule_msg.
   */
  @NonNull
  public final CustomBadgeButton bulkMsg;

  @NonNull
  public final OomaFab fab;

  @NonNull
  public final OomaFabItem itemNewMsg;

  @NonNull
  public final OomaFabItem itemOneToMany;

  @NonNull
  public final LinearLayout messagingLimitsView;

  /**
   * messagingMessagesLimit and messagingStorageLimit are both BannerView, distinguished only by
   * id.
   */
  @NonNull
  public final BannerView messagingMessagesLimit;

  @NonNull
  public final BannerView messagingStorageLimit;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ImageView noContentIv;

  @NonNull
  public final TextView noContentTv;

  @NonNull
  public final LinearLayout offlineLayout;

  @NonNull
  public final TextView reasonDescription;

  @NonNull
  public final MaterialButton refreshBtn;

  @NonNull
  public final CustomBadgeButton scheduleMsg;

  @NonNull
  public final RecyclerView threadsList;

  @NonNull
  public final SwipeStateRefreshLayout threadsSwiper;

  @NonNull
  public final MaterialButton tryAgain;

  /**
   * Parameters follow the lookup order in bind, and several types repeat: two CustomBadgeButton,
   * two OomaFabItem, two BannerView, two MaterialButton, two TextView and three LinearLayout.
   * Swapping two of the same type would still compile, so this order and the call in bind must
   * change together.
   */
  private FragmentThreadsV2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout bulkBtnsView, @NonNull CustomBadgeButton bulkMsg,
      @NonNull OomaFab fab, @NonNull OomaFabItem itemNewMsg, @NonNull OomaFabItem itemOneToMany,
      @NonNull LinearLayout messagingLimitsView, @NonNull BannerView messagingMessagesLimit,
      @NonNull BannerView messagingStorageLimit, @NonNull LinearLayout noContent,
      @NonNull ImageView noContentIv, @NonNull TextView noContentTv,
      @NonNull LinearLayout offlineLayout, @NonNull TextView reasonDescription,
      @NonNull MaterialButton refreshBtn, @NonNull CustomBadgeButton scheduleMsg,
      @NonNull RecyclerView threadsList, @NonNull SwipeStateRefreshLayout threadsSwiper,
      @NonNull MaterialButton tryAgain) {
    this.rootView = rootView;
    this.bulkBtnsView = bulkBtnsView;
    this.bulkMsg = bulkMsg;
    this.fab = fab;
    this.itemNewMsg = itemNewMsg;
    this.itemOneToMany = itemOneToMany;
    this.messagingLimitsView = messagingLimitsView;
    this.messagingMessagesLimit = messagingMessagesLimit;
    this.messagingStorageLimit = messagingStorageLimit;
    this.noContent = noContent;
    this.noContentIv = noContentIv;
    this.noContentTv = noContentTv;
    this.offlineLayout = offlineLayout;
    this.reasonDescription = reasonDescription;
    this.refreshBtn = refreshBtn;
    this.scheduleMsg = scheduleMsg;
    this.threadsList = threadsList;
    this.threadsSwiper = threadsSwiper;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThreadsV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to a null parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThreadsV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so inflation can derive layout params from it; attaching is left to
    // the addView call below, so root stays the layout's own top view for bind.
    View root = inflater.inflate(R.layout.fragment_threads_v2, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView before bind
    // is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThreadsV2Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups follow the fields' declaration order, which is alphabetical by id, so when several
      // views are missing the one reported is the alphabetically first.
      id = R.id.bulk_btns_view;
      ConstraintLayout bulkBtnsView = ViewBindings.findChildViewById(rootView, id);
      if (bulkBtnsView == null) {
        break missingId;
      }

      id = R.id.bulk_msg;
      CustomBadgeButton bulkMsg = ViewBindings.findChildViewById(rootView, id);
      if (bulkMsg == null) {
        break missingId;
      }

      id = R.id.fab;
      OomaFab fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.item_new_msg;
      OomaFabItem itemNewMsg = ViewBindings.findChildViewById(rootView, id);
      if (itemNewMsg == null) {
        break missingId;
      }

      id = R.id.item_one_to_many;
      OomaFabItem itemOneToMany = ViewBindings.findChildViewById(rootView, id);
      if (itemOneToMany == null) {
        break missingId;
      }

      id = R.id.messaging_limits_view;
      LinearLayout messagingLimitsView = ViewBindings.findChildViewById(rootView, id);
      if (messagingLimitsView == null) {
        break missingId;
      }

      id = R.id.messaging_messages_limit;
      BannerView messagingMessagesLimit = ViewBindings.findChildViewById(rootView, id);
      if (messagingMessagesLimit == null) {
        break missingId;
      }

      id = R.id.messaging_storage_limit;
      BannerView messagingStorageLimit = ViewBindings.findChildViewById(rootView, id);
      if (messagingStorageLimit == null) {
        break missingId;
      }

      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.no_content_iv;
      ImageView noContentIv = ViewBindings.findChildViewById(rootView, id);
      if (noContentIv == null) {
        break missingId;
      }

      id = R.id.no_content_tv;
      TextView noContentTv = ViewBindings.findChildViewById(rootView, id);
      if (noContentTv == null) {
        break missingId;
      }

      id = R.id.offline_layout;
      LinearLayout offlineLayout = ViewBindings.findChildViewById(rootView, id);
      if (offlineLayout == null) {
        break missingId;
      }

      id = R.id.reason_description;
      TextView reasonDescription = ViewBindings.findChildViewById(rootView, id);
      if (reasonDescription == null) {
        break missingId;
      }

      id = R.id.refresh_btn;
      MaterialButton refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.schedule_msg;
      CustomBadgeButton scheduleMsg = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMsg == null) {
        break missingId;
      }

      id = R.id.threads_list;
      RecyclerView threadsList = ViewBindings.findChildViewById(rootView, id);
      if (threadsList == null) {
        break missingId;
      }

      id = R.id.threads_swiper;
      SwipeStateRefreshLayout threadsSwiper = ViewBindings.findChildViewById(rootView, id);
      if (threadsSwiper == null) {
        break missingId;
      }

      id = R.id.try_again;
      MaterialButton tryAgain = ViewBindings.findChildViewById(rootView, id);
      if (tryAgain == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all eighteen lookups succeed; a root of
      // another type throws ClassCastException here.
      return new FragmentThreadsV2Binding((CoordinatorLayout) rootView, bulkBtnsView, bulkMsg, fab,
          itemNewMsg, itemOneToMany, messagingLimitsView, messagingMessagesLimit,
          messagingStorageLimit, noContent, noContentIv, noContentTv, offlineLayout,
          reasonDescription, refreshBtn, scheduleMsg, threadsList, threadsSwiper, tryAgain);
    }
    // For example, if only try_again is absent, the seventeen earlier lookups succeed, id ends as
    // R.id.try_again, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
