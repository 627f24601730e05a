/*
 * A preference row whose widget area holds a notification dot that callers can show or hide at any
 * time, even before the row's view exists. The requested visibility is stored and reapplied on
 * every bind, and the inherited listener is notified once, after the first bind.
 */
package com.dortevik.mobile.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.dortevik.mobile.R;

public class NotificationPreference extends AbsPreference {

	private ImageView mNotifDot;

	private int mNotifDotVisibility = View.VISIBLE;

	public NotificationPreference(Context context) {
		super(context);
		init();
	}

	public NotificationPreference(Context context, AttributeSet attribs) {
		super(context, attribs);
		init();
	}

	public NotificationPreference(Context context, AttributeSet attribs, int defStyle) {
		super(context, attribs, defStyle);
		init();
	}

	public NotificationPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
		super(context, attributeSet, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setWidgetLayoutResource(R.layout.preference_notif);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// mNotifDot is null only before the first bind, so the listener fires once per instance.
		// Later binds just look up the dot view again, since the holder may be recycled.
		final boolean firstBind = mNotifDot == null;
		mNotifDot = (ImageView) holder.findViewById(R.id.notif_dot);
		mNotifDot.setVisibility(mNotifDotVisibility);

		if(firstBind && mListener != null) {
			mListener.onViewBinded();
		}
	}
	
	/**
	 * Takes a View visibility constant. The value is stored for later binds and applied
	 * immediately if a view is already bound.
	 */
	public void setNotificationDotVisibility(int visibility) {
		mNotifDotVisibility = visibility;

		if(mNotifDot != null) {
			mNotifDot.setVisibility(visibility);
		}
	}
}
