/*
 * Android view that previews one chat attachment. init inflates the layout into this FrameLayout
 * and caches the picture, progress bar and video play button. The show methods fill the picture
 * from a Uri through Picasso or from a placeholder drawable. Taps on cancel, and on the picture
 * once setAttachmentClickable(true) is called, go to the one AttachmentListener if set. Both show
 * methods hide the play button, so showMediaSpecificButtons must follow show.
 */
package com.dortevik.mobile.ui.chat.multimedia.attachment;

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
import com.dortevik.mobile.ui.chat.multimedia.MediaItemType;
import com.dortevik.mobile.ui.chat.multimedia.MultimediaViewsHelper;
import com.squareup.picasso.Picasso;

public class MediaAttachmentView extends FrameLayout implements IAttachmentView {

    private ImageView mPicture;

    private MaterialProgressBar mProgressBar;

    private ImageView mVideoPlayButton;

    private AttachmentListener mListener;

    public MediaAttachmentView(Context context) {
        super(context);
        init(context);
    }

    public MediaAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaAttachmentView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. Inflating with attachToRoot true puts the layout's children
     * inside this view, so the findViewById lookups below must come after the inflate.
     */
    private void init(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_media_attachment, this, true);

        mPicture = findViewById(R.id.picture);
        mPicture.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read on each outline request. With clipToOutline set, the picture
                // is drawn with rounded corners at its current size.
                float radius = getResources().getDimension(R.dimen.media_attachment_corner_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        mPicture.setClipToOutline(true);

        ImageButton cancel = findViewById(R.id.cancel);
        // Java runs field initializers before the constructor body, so this listener is already
        // assigned here, though it is declared further down.
        cancel.setOnClickListener(onCancelAttachmentMediaListener);

        mProgressBar = findViewById(R.id.progress_bar);
        mVideoPlayButton = findViewById(R.id.video_play_button);
    }

    @Override
    public void addListener(AttachmentListener listener) {
        // Keeps one listener only; a later call replaces the earlier one.
        mListener = listener;
    }

    @Override
    public void hide() {
        // GONE, so the view also gives up its layout space.
        setVisibility(GONE);
    }

    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void showMediaSpecificButtons(MediaItemType type) {
        boolean showVideoButton = type == MediaItemType.MEDIA_TYPE_VIDEO;
        int visibility = showVideoButton ? VISIBLE : GONE;
        mVideoPlayButton.setVisibility(visibility);
    }

    @Override
    public void show(MediaItemType type, Uri picture) {
        setVisibility(VISIBLE);
        // The play button is cleared each time; showMediaSpecificButtons brings it back for video.
        mVideoPlayButton.setVisibility(GONE);
        // Picasso shows the type's placeholder until the Uri has loaded.
        Picasso.get()
                .load(picture)
                .placeholder(MultimediaViewsHelper.getMediaPlaceHolder(type))
                .into(mPicture);
    }

    @Override
    public void show(MediaItemType type) {
        setVisibility(VISIBLE);
        mVideoPlayButton.setVisibility(GONE);
        // With no Uri, only the type's placeholder drawable is shown.
        mPicture.setImageResource(MultimediaViewsHelper.getMediaPlaceHolder(type));
    }

    @Override
    public void setAttachmentClickable(boolean isClickable) {
        if (isClickable) {
            mPicture.setOnClickListener(onOpenAttachmentMediaListener);
        } else {
            // With no listener set, taps on the picture reach nothing until clickability is turned
            // back on.
            mPicture.setOnClickListener(null);
        }
    }

    private OnClickListener onOpenAttachmentMediaListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that come before addListener are ignored.
            if (mListener != null) {
                mListener.onOpenAttachmentMedia();
            }
        }
    };

    private OnClickListener onCancelAttachmentMediaListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onCancelAttachmentMedia();
            }
        }
    };
}
