/*
 * Changes the voicemail list row icon for rows whose contact type text equals the app label
 * string. Such rows, when not selected, not anonymous and not in isolated extension mode, get a
 * transparent background and the group contacts icon. All other rows fall through to the base
 * adapter.
 */
package com.dortevik.mobile.ui.voicemails;

import android.content.Context;
import android.view.View;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.mobile.R;
import com.squareup.picasso.Picasso;

import java.util.List;

class VoicemailsAdapter extends AbsVoicemailsAdapter {
    VoicemailsAdapter(Context context, List<VoicemailModel> objects) {
        super(context, objects);
    }

    @Override
    protected void setImageResources(View layout, VoicemailModel voicemail, boolean selected, boolean anonymous) {
        // Selected or anonymous rows skip the custom check entirely and keep the base behaviour.
        if (!selected && !anonymous) {
            final ViewHolder holder = (ViewHolder) layout.getTag();
            final IConfigurationManager configurationManager = (IConfigurationManager) ServiceManager.getInstance()
                    .getManager("configuration");
            final boolean isolatedExtMode = configurationManager.getConfiguration().isIsolatedExtensionEnabled();
            // Comparison is against the text already bound into the holder, so the base adapter
            // must have filled contactType before this runs.
            if (getContext().getResources().getString(R.string.ooma_app_label).equals(holder.contactType.getText())
                    && !isolatedExtMode) {
                layout.setBackgroundResource(android.R.color.transparent);
                // Any pending Picasso load for this recycled view is cancelled first, so a late
                // photo cannot overwrite the group icon.
                Picasso.get().cancelRequest(holder.contactPhoto);
                holder.contactPhoto.setImageResource(R.drawable.ic_contacts_group);
            } else {
                super.setImageResources(layout, voicemail, false, false);
            }
        } else {
            super.setImageResources(layout, voicemail, selected, anonymous);
        }
    }
}
