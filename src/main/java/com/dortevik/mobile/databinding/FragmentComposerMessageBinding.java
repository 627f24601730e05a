/*
 * Binds the message-composer layout to typed references for its ten children. These are four
 * ImageButtons (attachment, schedule, send and template), an attachment RecyclerView, the message
 * EditText, two plain Views, a CustomAttentionView and a FrameLayout for progress. The inflate
 * overloads inflate fragment_composer_message and hand the root to bind. bind resolves every child
 * in a fixed order and builds the binding only if none is missing. The ConstraintLayout root is
 * returned from getRoot and held in no other field.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomAttentionView;

public final class FragmentComposerMessageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageButton addAttachment;

    @NonNull
    public final RecyclerView attachment;

    @NonNull
    public final EditText composeMessageText;

    /**
     * Typed as plain View because only its presence and position are bound, not any widget
     * behaviour; spacer is bound the same way.
     */
    @NonNull
    public final View conversationComposeDivider;

    /**
     * CustomAttentionView comes from the app's own views package; bind only checks it exists.
     */
    @NonNull
    public final CustomAttentionView messageUsageWarning;

    @NonNull
    public final FrameLayout progress;

    @NonNull
    public final ImageButton scheduleBtn;

    @NonNull
    public final ImageButton sendBtn;

    @NonNull
    public final View spacer;

    @NonNull
    public final ImageButton useTemplate;

    /**
     * Private and called only by bind, so all ten view arguments are non-null by the time they are
     * stored.
     */
    private FragmentComposerMessageBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageButton addAttachment, @NonNull RecyclerView attachment,
            @NonNull EditText composeMessageText, @NonNull View conversationComposeDivider,
            @NonNull CustomAttentionView messageUsageWarning, @NonNull FrameLayout progress, @NonNull ImageButton scheduleBtn,
            @NonNull ImageButton sendBtn, @NonNull View spacer, @NonNull ImageButton useTemplate) {
        this.rootView = rootView;
        this.addAttachment = addAttachment;
        this.attachment = attachment;
        this.composeMessageText = composeMessageText;
        this.conversationComposeDivider = conversationComposeDivider;
        this.messageUsageWarning = messageUsageWarning;
        this.progress = progress;
        this.scheduleBtn = scheduleBtn;
        this.sendBtn = sendBtn;
        this.spacer = spacer;
        this.useTemplate = useTemplate;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentComposerMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, shapes the root's layout parameters. With attachToParent true it
     * must be non-null, because addView is invoked on it.
     */
    @NonNull
    public static FragmentComposerMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_composer_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentComposerMessageBinding bind(@NonNull View rootView) {
        int id;
        // Checks run add_attachment, attachment, compose_message_text,
        // conversation_compose_divider, message_usage_warning, progress, schedule_btn, send_btn,
        // spacer, use_template. The first null breaks out with id set to that view. For example,
        // if schedule_btn and use_template are both missing, the message names schedule_btn.
        missingId: {
            id = R.id.add_attachment;
            ImageButton addAttachment = ViewBindings.findChildViewById(rootView, id);
            if (addAttachment == null) {
                break missingId;
            }

            id = R.id.attachment;
            RecyclerView attachment = ViewBindings.findChildViewById(rootView, id);
            if (attachment == null) {
                break missingId;
            }

            id = R.id.compose_message_text;
            EditText composeMessageText = ViewBindings.findChildViewById(rootView, id);
            if (composeMessageText == null) {
                break missingId;
            }

            // A View lookup matches any view type with this id; the plain View lookups succeed for
            // any view carrying their id.
            id = R.id.conversation_compose_divider;
            View conversationComposeDivider = ViewBindings.findChildViewById(rootView, id);
            if (conversationComposeDivider == null) {
                break missingId;
            }

            id = R.id.message_usage_warning;
            CustomAttentionView messageUsageWarning = ViewBindings.findChildViewById(rootView, id);
            if (messageUsageWarning == null) {
                break missingId;
            }

            id = R.id.progress;
            FrameLayout progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.schedule_btn;
            ImageButton scheduleBtn = ViewBindings.findChildViewById(rootView, id);
            if (scheduleBtn == null) {
                break missingId;
            }

            id = R.id.send_btn;
            ImageButton sendBtn = ViewBindings.findChildViewById(rootView, id);
            if (sendBtn == null) {
                break missingId;
            }

            id = R.id.spacer;
            View spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = R.id.use_template;
            ImageButton useTemplate = ViewBindings.findChildViewById(rootView, id);
            if (useTemplate == null) {
                break missingId;
            }

            // The cast to ConstraintLayout throws ClassCastException if the root is some other
            // type, even after all children were found.
            return new FragmentComposerMessageBinding((ConstraintLayout) rootView, addAttachment,
                    attachment, composeMessageText, conversationComposeDivider, messageUsageWarning, progress,
                    scheduleBtn, sendBtn, spacer, useTemplate);
        }
        // Converts the failed id to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
