/*
 * Renders one message attachment preview by inflating its layout into itself, clipping the picture
 * to rounded corners, and showing either a type placeholder or an image loaded through Picasso.
 * The caller toggles the progress bar and the video play button. Taps on the picture or the cancel
 * button go to the one registered listener, and picture taps go there only after
 * setAttachmentClickable(true).
 */
package com.dortevik.mobile.ui.messaging.multimedia.attachment;

import android.content.Context;
import android.graphics.Outline;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MaterialProgressBar;
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaViewsHelper;
import com.squareup.picasso.Picasso;

public class MediaAttachmentView extends FrameLayout implements IAttachmentView {

    private ImageView mPicture;
    private MaterialProgressBar mProgressBar;
    private ImageView mVideoPlayButton;

    /**
     * Holds a single listener, so addListener replaces any earlier one; both click handlers check
     * it for null, so taps before registration are ignored.
     */
    private AttachmentListener mListener;


    public MediaAttachmentView(Context context) {
        super(context);
        init(context);
    }

    public MediaAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this after super. The click-listener fields are already set by then,
     * because field initializers run right after the superclass constructor, so the cancel button
     * gets a non-null listener.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        // attachToRoot true makes the inflated views children of this FrameLayout, which is why
        // the findViewById calls on this view find them.
        layoutInflater.inflate(R.layout.layout_media_attachment, this, true);
        mPicture = findViewById(R.id.picture);
        mPicture.setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read on each outline request and applied to the view's current
                // size, so the rounding follows size changes.
                float cornerRadius = getResources().getDimension(R.dimen.media_attachment_corner_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        // Without clipping to the outline, the rounded rectangle would only shape shadows and not
        // the drawn image.
        mPicture.setClipToOutline(true);
        ImageButton cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(onCancelAttachmentMediaListener);
        mProgressBar = findViewById(R.id.progress_bar);
        mVideoPlayButton = findViewById(R.id.video_play_button);
    }

    @Override
    public void addListener(AttachmentListener listener) {
        mListener = listener;
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }


    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showMediaSpecificButtons(MediaItemType mediaItemType) {
        mVideoPlayButton.setVisibility(mediaItemType == MediaItemType.MEDIA_TYPE_VIDEO ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show(MediaItemType mediaItemType, Uri uri) {
        // Both show variants hide the play button, and only showMediaSpecificButtons with the
        // video type makes it visible again.
        setVisibility(View.VISIBLE);
        mVideoPlayButton.setVisibility(View.GONE);
        // The type-specific placeholder stays visible until Picasso finishes loading the URI into
        // the picture.
        Picasso.get().load(uri).placeholder(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType)).into(mPicture);
    }

    @Override
    public void show(MediaItemType mediaItemType) {
        setVisibility(View.VISIBLE);
        mVideoPlayButton.setVisibility(View.GONE);
        mPicture.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(mediaItemType));
    }

    @Override
    public void setAttachmentClickable(boolean isClickable) {
        // Disabling removes the listener rather than setting a flag, so the open callback cannot
        // fire while disabled.
        if (isClickable) {
            mPicture.setOnClickListener(onOpenAttachmentMediaListener);
        } else {
            mPicture.setOnClickListener(null);
        }
    }

    private OnClickListener onOpenAttachmentMediaListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onOpenAttachmentMedia();
            }
        }
    };

    private OnClickListener onCancelAttachmentMediaListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onCancelAttachmentMedia();
            }
        }
    };
}
