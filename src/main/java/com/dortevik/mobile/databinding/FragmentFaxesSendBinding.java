/*
 * Binds the views of the fragment_faxes_send resource, a FrameLayout root with twelve required
 * children, to typed final fields. The inflate overloads build the tree and pass it to bind; bind
 * can also be called on an existing tree. Inside bind, each child is looked up in alphabetical
 * order of its field name, and the first one absent stops the process with a NullPointerException
 * naming its id. Only a binding in which every field is non-null is ever constructed, and its
 * references never change afterwards.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.dortevik.mobile.R;

public final class FragmentFaxesSendBinding implements ViewBinding {
    /**
     * bind casts the root to FrameLayout without a check, so changing the layout's top element to
     * another class makes bind throw ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout btnAttachedFiles;

    @NonNull
    public final LinearLayout btnCoverPage;

    @NonNull
    public final LinearLayout btnEditCoverPage;

    @NonNull
    public final ImageView btnOpenCoverPageEditor;

    @NonNull
    public final TextView counterAttachedFiles;

    @NonNull
    public final EditText coverPageNotes;

    @NonNull
    public final TextView coverPageNotesCounter;

    @NonNull
    public final LinearLayout editCoverPage;

    @NonNull
    public final ImageView iconErrorSign;

    @NonNull
    public final CircularProgressIndicator progress;

    @NonNull
    public final LinearLayout sendFaxForm;

    @NonNull
    public final MaterialSwitch switchCoverPage;

    /**
     * Private, so the only route to an instance is bind, which has already null-checked all twelve
     * children before calling this.
     */
    private FragmentFaxesSendBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout btnAttachedFiles, @NonNull LinearLayout btnCoverPage,
            @NonNull LinearLayout btnEditCoverPage, @NonNull ImageView btnOpenCoverPageEditor,
            @NonNull TextView counterAttachedFiles, @NonNull EditText coverPageNotes,
            @NonNull TextView coverPageNotesCounter, @NonNull LinearLayout editCoverPage,
            @NonNull ImageView iconErrorSign, @NonNull CircularProgressIndicator progress,
            @NonNull LinearLayout sendFaxForm, @NonNull MaterialSwitch switchCoverPage) {
        this.rootView = rootView;
        this.btnAttachedFiles = btnAttachedFiles;
        this.btnCoverPage = btnCoverPage;
        this.btnEditCoverPage = btnEditCoverPage;
        this.btnOpenCoverPageEditor = btnOpenCoverPageEditor;
        this.counterAttachedFiles = counterAttachedFiles;
        this.coverPageNotes = coverPageNotes;
        this.coverPageNotesCounter = coverPageNotesCounter;
        this.editCoverPage = editCoverPage;
        this.iconErrorSign = iconErrorSign;
        this.progress = progress;
        this.sendFaxForm = sendFaxForm;
        this.switchCoverPage = switchCoverPage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFaxesSendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attach forced to false so the result is always the layout root; when
     * attachToParent is true the root is then added to parent, which must not be null in that
     * case.
     */
    @NonNull
    public static FragmentFaxesSendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_faxes_send, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose tree holds all twelve ids, whether it came from inflate or from
     * elsewhere; a tree missing any of them causes a throw and never yields a partial binding.
     */
    @NonNull
    public static FragmentFaxesSendBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before the lookup, so after a break id names exactly the view
        // that was missing. Only the first gap is reported: if both progress and switch_cover_page
        // are absent, the message names progress.
        missingId: {
            id = R.id.btn_attached_files;
            // The generic lookup result is cast to the declared type on assignment, so a view that
            // has this id but a different class causes ClassCastException instead of the
            // missing-view error.
            LinearLayout btnAttachedFiles = ViewBindings.findChildViewById(rootView, id);
            if (btnAttachedFiles == null) {
                break missingId;
            }

            id = R.id.btn_cover_page;
            LinearLayout btnCoverPage = ViewBindings.findChildViewById(rootView, id);
            if (btnCoverPage == null) {
                break missingId;
            }

            id = R.id.btn_edit_cover_page;
            LinearLayout btnEditCoverPage = ViewBindings.findChildViewById(rootView, id);
            if (btnEditCoverPage == null) {
                break missingId;
            }

            id = R.id.btn_open_cover_page_editor;
            ImageView btnOpenCoverPageEditor = ViewBindings.findChildViewById(rootView, id);
            if (btnOpenCoverPageEditor == null) {
                break missingId;
            }

            id = R.id.counter_attached_files;
            TextView counterAttachedFiles = ViewBindings.findChildViewById(rootView, id);
            if (counterAttachedFiles == null) {
                break missingId;
            }

            id = R.id.cover_page_notes;
            EditText coverPageNotes = ViewBindings.findChildViewById(rootView, id);
            if (coverPageNotes == null) {
                break missingId;
            }

            id = R.id.cover_page_notes_counter;
            TextView coverPageNotesCounter = ViewBindings.findChildViewById(rootView, id);
            if (coverPageNotesCounter == null) {
                break missingId;
            }

            id = R.id.edit_cover_page;
            LinearLayout editCoverPage = ViewBindings.findChildViewById(rootView, id);
            if (editCoverPage == null) {
                break missingId;
            }

            id = R.id.icon_error_sign;
            ImageView iconErrorSign = ViewBindings.findChildViewById(rootView, id);
            if (iconErrorSign == null) {
                break missingId;
            }

            id = R.id.progress;
            // Same pattern for a Material progress indicator: a view with this id of any other
            // class fails at this assignment.
            CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.send_fax_form;
            LinearLayout sendFaxForm = ViewBindings.findChildViewById(rootView, id);
            if (sendFaxForm == null) {
                break missingId;
            }

            id = R.id.switch_cover_page;
            MaterialSwitch switchCoverPage = ViewBindings.findChildViewById(rootView, id);
            if (switchCoverPage == null) {
                break missingId;
            }

            // The root cast happens only after every child check has passed, so a wrong root type
            // is reported only when no child is missing.
            return new FragmentFaxesSendBinding((FrameLayout) rootView, btnAttachedFiles,
                    btnCoverPage, btnEditCoverPage, btnOpenCoverPageEditor, counterAttachedFiles,
                    coverPageNotes, coverPageNotesCounter, editCoverPage, iconErrorSign, progress,
                    sendFaxForm, switchCoverPage);
        }
        // getResourceName yields the package:type/entry name of the stored id, which makes the
        // message readable instead of showing a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
