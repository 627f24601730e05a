/*
 * Binds the chat-messages layout. Its CoordinatorLayout root holds the message RecyclerView, a
 * SwipeStateRefreshLayout and a FrameLayout for sending. Both inflate overloads inflate
 * fragment_chat_messages and hand the result to bind. bind checks each child in turn and returns a
 * binding only if all three exist. Otherwise it throws a NullPointerException with the missing
 * id's resource name.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentChatMessagesBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final RecyclerView messagesList;

    @NonNull
    public final SwipeStateRefreshLayout messagesSwiper;

    @NonNull
    public final FrameLayout sendMessage;

    /**
     * Private, so a binding always comes from bind, which has already found each view.
     */
    private FragmentChatMessagesBinding(@NonNull CoordinatorLayout rootView,
            @NonNull RecyclerView messagesList, @NonNull SwipeStateRefreshLayout messagesSwiper,
            @NonNull FrameLayout sendMessage) {
        this.rootView = rootView;
        this.messagesList = messagesList;
        this.messagesSwiper = messagesSwiper;
        this.sendMessage = sendMessage;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChatMessagesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With a non-null parent, the root gets layout parameters from it even when not attached. When
     * attachToParent is true, addView needs that parent to be non-null.
     */
    @NonNull
    public static FragmentChatMessagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_chat_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChatMessagesBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being looked up, so a break leaves it naming the missing view.
        // For example, if messages_list and messages_swiper exist but send_message does not, the
        // error names send_message.
        missingId: {
            id = R.id.messages_list;
            RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
            if (messagesList == null) {
                break missingId;
            }

            id = R.id.messages_swiper;
            SwipeStateRefreshLayout messagesSwiper = ViewBindings.findChildViewById(rootView, id);
            if (messagesSwiper == null) {
                break missingId;
            }

            id = R.id.send_message;
            FrameLayout sendMessage = ViewBindings.findChildViewById(rootView, id);
            if (sendMessage == null) {
                break missingId;
            }

            // Unlike the swipe-root layouts, the root here is not exposed as a separate field.
            // Only getRoot returns it, and this cast throws ClassCastException if the root is not
            // a CoordinatorLayout.
            return new FragmentChatMessagesBinding((CoordinatorLayout) rootView, messagesList,
                    messagesSwiper, sendMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
