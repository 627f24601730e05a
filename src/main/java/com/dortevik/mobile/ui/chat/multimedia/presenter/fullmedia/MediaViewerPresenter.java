/*
 * Drives the full-media screen: on attach it may request the full media from the messaging
 * manager, records each download result or error in the keeper, and pushes it to the attached
 * view. Keeper state outlives the view, so detach only drops the view reference and a later attach
 * replays the stored state through invalidateViews instead of downloading again. Sharing appears
 * only once both the share view is ready and the full media has loaded, whichever of the two
 * happens second.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter.fullmedia;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.GetMediaCallback;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.utils.IThreadScheduler;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.chat.multimedia.presenter.BaseMultimediaPresenter;
import com.dortevik.mobile.ui.chat.multimedia.presenter.IMultimediaErrorExtractor;
import com.dortevik.mobile.ui.chat.multimedia.presenter.UIRunnable;
import com.dortevik.mobile.ui.chat.multimedia.presenter.ViewRunnable;
import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

import java.io.File;

class MediaViewerPresenter extends BaseMultimediaPresenter implements IMediaViewerPresenter {

    /**
     * Holds state across attach and detach; the presenter reads it only through snapshots.
     */
    private IMediaViewerKeeper mMediaKeeper;
    private IMediaViewer mMediaViewer;
    /**
     * Set once the share view reports ready and never cleared, including on detach.
     */
    private boolean mIsShareAvailable;
    /**
     * Receives results for the getFullMedia request; handlers that act post their work through
     * runOnUiThread, pairing a keeper update with a view update.
     */
    private GetMediaCallback mGetMediaCallback = new GetMediaCallback() {
        @Override
        public void mediaDownloaded(final MessageMedia messageMedia, final MessageMedia.Type mediaType) {
            runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
                @Override
                public void executePresenterTask() {
                    // Stores the new URIs and MIME type so onMediaDownloaded can read them back
                    // from the keeper.
                    mMediaKeeper.updateMediaData(messageMedia, mediaType);
                }

                @Override
                public void executeViewTask() {
                    onMediaDownloaded(mediaType);
                }
            });
        }

        @Override
        public void mediaDownloadError(String mediaId, MessageMedia.Type mediaType, DownloadError downloadError) {
            // Thumbnail download errors are ignored; only a full-media failure changes state.
            if (mediaType == MessageMedia.Type.MEDIA) {
                onMediaErrorCallback(downloadError);
            }
        }

        @Override
        public void mediaDownloadError(String mediaId,
                                       MessageMedia.Type mediaType,
                                       WebError webError) {
            if (mediaType == MessageMedia.Type.MEDIA) {
                // Converts the service-layer error with the inherited getUiWebError before it is
                // stored and shown.
                final UiWebError uiWebError = getUiWebError(webError);
                onWebErrorCallback(uiWebError);
            }
        }

        private void onMediaErrorCallback(final DownloadError downloadError) {
            runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
                @Override
                public void executePresenterTask() {
                    mMediaKeeper.setMediaViewerState(MediaViewerData.State.DOWNLOAD_ERROR);
                }

                @Override
                public void executeViewTask() {
                    onMediaError();
                }
            });
        }

        private void onWebErrorCallback(final UiWebError webError) {
            runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
                @Override
                public void executePresenterTask() {
                    mMediaKeeper.updateWebError(webError);
                }

                @Override
                public void executeViewTask() {
                    onWebError(webError);
                }
            });
        }

        @Override
        public void mediaMimetypeReceived(String mediaId, final String mimeType) {
            // Only the view is touched, so the placeholder is not recorded in the keeper and
            // invalidateViews does not replay it after a re-attach.
            runOnUiThread(new ViewRunnable(MediaViewerPresenter.this) {
                @Override
                public void executeViewTask() {
                    mMediaViewer.showPlaceholderPreview(getMediaItemType(mimeType));
                }
            });
        }
    };

    MediaViewerPresenter(
            IThreadScheduler scheduler,
            IMediaViewerKeeper mediaKeeper,
            IMultimediaErrorExtractor errorExtractor) {
        super(scheduler, errorExtractor);
        mMediaKeeper = mediaKeeper;
    }

    @Override
    public void onShareViewIsReady() {
        // Either shows sharing now, when full media is already loaded, or leaves the flag for
        // onFullMediaDownloaded to act on.
        mIsShareAvailable = true;
        if (mMediaKeeper.getMediaViewerData().getCurrentMediaState() == MediaViewerData.State.FULL_LOADED) {
            mMediaViewer.showSharing();
        }
    }

    private void getFullMedia(final String mediaId) {
        // Issues the request and marks the keeper LOADING in one presenter task, then tells the
        // view loading has started.
        runOnUiThread(new UIRunnable(this) {
            @Override
            public void executePresenterTask() {
                IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
                messagingManager.getFullMedia(mediaId, mGetMediaCallback);
                mMediaKeeper.setMediaViewerState(MediaViewerData.State.LOADING);
            }

            @Override
            public void executeViewTask() {
                mMediaViewer.startLoadingFullMedia();
            }
        });
    }

    @Override
    public File getFileFromUri(Uri path) {
        // The messaging manager is looked up from ServiceManager on each call, as in the other
        // methods here.
        IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        return messagingManager.getFileFromUri(path);
    }

    @Override
    public void attach(IMediaViewer mediaViewer, final String mediaId) {
        mMediaViewer = mediaViewer;
        // Only a presenter still in NONE downloads; for example a re-attach in FULL_LOADED makes
        // no request and invalidateViews shows the stored media again.
        if (mMediaKeeper.getMediaViewerData().getCurrentMediaState() == MediaViewerData.State.NONE) {
            getFullMedia(mediaId);
        }
        // Replays the kept state to the newly attached view.
        invalidateViews();
    }

    @Override
    public void detach() {
        // Drops only the view; keeper state stays for the next attach, and isViewAvailable becomes
        // false.
        mMediaViewer = null;
    }

    private void onMediaDownloaded(MessageMedia.Type type) {
        // Reads URI and MIME type from the keeper rather than from callback arguments, so fresh
        // downloads and replays share one path; a THUMBNAIL type selects the thumbnail URI.
        MediaViewerData data = mMediaKeeper.getMediaViewerData();
        Uri mediaUri = data.getMediaUri(type);
        String mimeType = data.getMimeType();
        if (type == MessageMedia.Type.MEDIA) {
            onFullMediaDownloaded(mediaUri, mimeType);
        } else {
            onThumbnailLoaded(mediaUri, mimeType);
        }
    }

    private void invalidateViews() {
        runOnUiThread(new UIRunnable(this) {
            // Carries the snapshot taken in the presenter task over to the view task.
            MediaViewerData mData;

            @Override
            public void executePresenterTask() {
                mData = mMediaKeeper.getMediaViewerData();
            }

            @Override
            public void executeViewTask() {
                // NONE has no case and leaves the view unchanged.
                switch (mData.getCurrentMediaState()) {
                    case LOADING:
                        mMediaViewer.startLoadingFullMedia();
                        break;
                    case THUMBNAIL_LOADED:
                        onMediaDownloaded(MessageMedia.Type.THUMBNAIL);
                        break;
                    case FULL_LOADED:
                        onMediaDownloaded(MessageMedia.Type.MEDIA);
                        break;
                    case DOWNLOAD_ERROR:
                        onMediaError();
                        break;
                    case WEB_ERROR:
                        onWebError(mData.getWebError());
                        break;
                }
            }
        });
    }

    private void onMediaError() {
        // Both error paths first signal fullMediaDownloadError, then show their own error display.
        mMediaViewer.fullMediaDownloadError();
        mMediaViewer.showError();
    }

    private void onWebError(UiWebError webError) {
        mMediaViewer.fullMediaDownloadError();
        mMediaViewer.showWebError(webError);
    }

    private void onFullMediaDownloaded(Uri mediaUri, String mimeType) {
        mMediaViewer.fullMediaDownloaded(mediaUri, mimeType);

        IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        // Gallery scanning covers the folder the messaging manager reports and is skipped when
        // that is null or empty.
        String oomaMediaFolder = messagingManager.getOomaMediaFolder();
        if (!TextUtils.isEmpty(oomaMediaFolder)) {
            mMediaViewer.startGalleryScanning(oomaMediaFolder);
        }
        // Sharing shows here only if onShareViewIsReady already ran; otherwise that method shows
        // it later.
        if (mIsShareAvailable) {
            mMediaViewer.showSharing();
        }
    }

    private void onThumbnailLoaded(Uri uri, String mimeType) {
        mMediaViewer.showThumbnail(uri, getMediaItemType(mimeType));
    }

    @Override
    public boolean isViewAvailable() {
        // True only between attach and detach; overrides the base presenter's check.
        return mMediaViewer != null;
    }

    @Override
    public void onSharePressed() {
        MediaViewerData data = mMediaKeeper.getMediaViewerData();
        IMessagingManager messagingManager = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        // The stored full-media file URI is converted to a content URI before it is handed to the
        // view's share action.
        Uri mediaUri = messagingManager.getContentUriFromFileUri(data.getMediaUri(MessageMedia.Type.MEDIA));
        mMediaViewer.share(mediaUri, data.getMimeType());
    }

}
