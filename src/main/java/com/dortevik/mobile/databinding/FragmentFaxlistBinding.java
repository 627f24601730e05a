/*
 * Binds the views of the fragment_faxlist resource, a FrameLayout root with four required
 * children, to typed final fields. The inflate overloads build the tree and delegate to bind, and
 * bind looks up each child in alphabetical order of field name. It either returns a complete
 * binding or throws a NullPointerException naming the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentFaxlistBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout noContent;

    @NonNull
    public final ImageView noContentIv;

    @NonNull
    public final TextView noContentTv;

    @NonNull
    public final RecyclerView recycler;

    private FragmentFaxlistBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout noContent,
            @NonNull ImageView noContentIv, @NonNull TextView noContentTv,
            @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.noContent = noContent;
        this.noContentIv = noContentIv;
        this.noContentTv = noContentTv;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFaxlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentFaxlistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false in the inflater call so the returned view is the layout root;
        // when attachToParent is true, parent must be non-null because the add is done here.
        View root = inflater.inflate(R.layout.fragment_faxlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFaxlistBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The labeled block keeps the last id tried in id; any null result breaks out, and the
            // code after the block reports exactly that id.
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

            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            // Child checks run before this root cast, so a missing child is reported ahead of a
            // wrong root type, which shows up as ClassCastException here.
            return new FragmentFaxlistBinding((FrameLayout) rootView, noContent, noContentIv,
                    noContentTv, recycler);
        }
        // getResourceName converts the stored id into its package:type/entry name so the message
        // identifies the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
