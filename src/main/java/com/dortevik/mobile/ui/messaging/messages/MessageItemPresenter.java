/*
 * Shows a thumbnail, a typed placeholder or no media for one message row, and asks the messaging
 * manager for the thumbnail whenever a different media id is bound. messageBound compares the
 * incoming id with mBoundMediaId, so binding the same media again does no new fetch. Thumbnail
 * callbacks post their work through runOnUiThread in a ViewRunnable, which runs only while a view
 * is attached. Each callback also checks that its id still equals mBoundMediaId. attach must be
 * called before messageBound, because the bind path calls the view directly.
 */
package com.dortevik.mobile.ui.messaging.messages;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.GetMediaCallback;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.IThreadScheduler;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.BaseMultimediaPresenter;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.IMultimediaErrorExtractor;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.ViewRunnable;
import com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel.MessageItemVO;

public class MessageItemPresenter extends BaseMultimediaPresenter implements IMessageItemPresenter {

    private static final String LOG_TAG = MessageItemPresenter.class.getSimpleName() + ": ";

    /**
     * Id of the media now shown. It is null after release or after a text message, so the next
     * media bind of any id counts as new.
     */
    private String mBoundMediaId;
    /**
     * Derived from the media mimetype inside a callback and read by thumbnailShown. It is null
     * until a callback arrives or after release.
     */
    private MediaItemType mMediaItemType;
    private IMessageMediaItemView mView;

    MessageItemPresenter(IThreadScheduler scheduler, IMultimediaErrorExtractor errorExtractor) {
        super(scheduler, errorExtractor);
    }

    @Override
    public void attach(IMessageMediaItemView view) {
        mView = view;
    }

    @Override
    public void messageBound(MessageItemVO message) {
        if (message.getMediaData() != null) {
            String boundId = message.getMediaData().getId();
            // Binding "a" while "a" is already bound does nothing, so the current thumbnail stays
            // and no second request is sent.
            if (!boundId.equals(mBoundMediaId)) {
                // Clears the old type before storing the new id, so a stale video type cannot leak
                // into the new media.
                releaseMediaData();
                mBoundMediaId = boundId;
                onNewMediaBound(boundId);
            }
        } else {
            releaseMediaData();
            onTextMessageBound();
        }

    }

    @Override
    public boolean isViewAvailable() {
        return mView != null;
    }

    @Override
    public void thumbnailShown() {
        // The video button shows only after a callback has typed the media as video. A null type,
        // after release or for text, hides it.
        mView.setVideoButtonVisibility(mMediaItemType == MediaItemType.MEDIA_TYPE_VIDEO);
    }

    /**
     * Resets the view to a placeholder with no video button before the request goes out, so the
     * previous media's thumbnail is not shown while this one loads.
     */
    private void onNewMediaBound(String boundId) {
        mView.showDefaultPlaceholder();
        mView.setVideoButtonVisibility(false);
        ((IMessagingManager) ServiceManager.getInstance()
                .getManager("messaging_manager"))
                .getMediaThumbnail(boundId, mGetMediaThumbnailCallback);
    }

    private void onTextMessageBound() {
        mView.setVideoButtonVisibility(false);
    }

    /**
     * Results come back by media id. Each one is applied only if that id is still the bound one,
     * so late replies for media that was unbound are dropped.
     */
    private GetMediaCallback mGetMediaThumbnailCallback = new GetMediaCallback() {
        @Override
        public void mediaDownloaded(MessageMedia data, MessageMedia.Type type) {
            runOnUiThread(new ViewRunnable(MessageItemPresenter.this) {

                @Override
                public void executeViewTask() {
                    String mediaid = data.getId();
                    if (needToUpdateView(mediaid)) {
                        mMediaItemType = MediaItemType.Companion.getMediaItemType(
                                data.getMedia().getMimeType());

                        // The type is set before show, so a later thumbnailShown reads the type of
                        // this media.
                        mView.show(mMediaItemType, Uri.parse(data.getThumbnail().getFileUri()));
                    }
                }

            });
        }

        @Override
        public void mediaMimetypeReceived(String id, String mimetype) {
            runOnUiThread(new ViewRunnable(MessageItemPresenter.this) {

                @Override
                public void executeViewTask() {
                    if (needToUpdateView(id)) {
                        mMediaItemType = MediaItemType.Companion.getMediaItemType(mimetype);
                        // Shows a type-specific placeholder while the thumbnail itself is still
                        // pending.
                        mView.showPlaceholderPreview(mMediaItemType);
                    }
                }
            });
        }

        @Override
        public void mediaDownloadError(String id, MessageMedia.Type type, WebError error) {
            // Both error overloads end in onMediaDownloadError, so web and download failures are
            // treated the same way.
            onMediaDownloadError(id);
        }

        @Override
        public void mediaDownloadError(String id, MessageMedia.Type type, DownloadError error) {
            onMediaDownloadError(id);
        }

        private boolean needToUpdateView(String mediaId) {
            // A null or empty bound id never matches, so every result that arrives after a release
            // is ignored.
            return !TextUtils.isEmpty(mBoundMediaId) && mBoundMediaId.equals(mediaId);
        }

        private void onMediaDownloadError(String mediaId) {
            ASLog.d(LOG_TAG + "Failed to download or save thumbnail file, media id: " + mediaId);
            runOnUiThread(new ViewRunnable(MessageItemPresenter.this) {

                @Override
                public void executeViewTask() {
                    if (needToUpdateView(mediaId)) {
                        // Clears the binding, so a later bind with the same id fetches again
                        // instead of being skipped by the id comparison.
                        releaseMediaData();
                    }
                }
            });
        }
    };

    private void releaseMediaData() {
        mBoundMediaId = null;
        mMediaItemType = null;
    }
}
