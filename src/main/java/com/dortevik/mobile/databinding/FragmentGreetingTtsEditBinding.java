/*
 * Binds the views of the fragment_greeting_tts_edit resource, a ConstraintLayout root with five
 * required children, to typed final fields. The inflate overloads build the tree and pass it to
 * bind. bind fetches each child in alphabetical order of field name and throws a
 * NullPointerException naming the first id not found. Fields are set once in the private
 * constructor and only after every lookup has succeeded.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

public final class FragmentGreetingTtsEditBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextInputEditText ttsEditText;

    @NonNull
    public final TextInputLayout ttsInputLayout;

    /**
     * A ConstraintLayout Group helper rather than an ordinary container; it sits in the tree with
     * its own id and is found like any other child.
     */
    @NonNull
    public final Group voiceButton;

    @NonNull
    public final TextView voiceText;

    @NonNull
    public final TextView voiceValue;

    private FragmentGreetingTtsEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextInputEditText ttsEditText, @NonNull TextInputLayout ttsInputLayout,
            @NonNull Group voiceButton, @NonNull TextView voiceText, @NonNull TextView voiceValue) {
        this.rootView = rootView;
        this.ttsEditText = ttsEditText;
        this.ttsInputLayout = ttsInputLayout;
        this.voiceButton = voiceButton;
        this.voiceText = voiceText;
        this.voiceValue = voiceValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGreetingTtsEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGreetingTtsEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach so it returns this layout's root; if attachToParent
        // is true, the root is added to parent here, which then must be non-null.
        View root = inflater.inflate(R.layout.fragment_greeting_tts_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGreetingTtsEditBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tts_edit_text;
            TextInputEditText ttsEditText = ViewBindings.findChildViewById(rootView, id);
            if (ttsEditText == null) {
                break missingId;
            }

            id = R.id.tts_input_layout;
            TextInputLayout ttsInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (ttsInputLayout == null) {
                break missingId;
            }

            id = R.id.voice_button;
            // The generic result is cast to Group on assignment, so a view with this id of another
            // class throws ClassCastException rather than taking the missing-view path.
            Group voiceButton = ViewBindings.findChildViewById(rootView, id);
            if (voiceButton == null) {
                break missingId;
            }

            id = R.id.voice_text;
            TextView voiceText = ViewBindings.findChildViewById(rootView, id);
            if (voiceText == null) {
                break missingId;
            }

            id = R.id.voice_value;
            TextView voiceValue = ViewBindings.findChildViewById(rootView, id);
            if (voiceValue == null) {
                break missingId;
            }

            // The root is cast without a check; the layout's top element must be a
            // ConstraintLayout or this throws ClassCastException.
            return new FragmentGreetingTtsEditBinding((ConstraintLayout) rootView, ttsEditText,
                    ttsInputLayout, voiceButton, voiceText, voiceValue);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
