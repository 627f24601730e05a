/*
 * Presenter for the full-media screen: it requests the media from the messaging manager, stores
 * progress in the keeper and drives the attached IMediaViewer. Each download callback is posted
 * through runOnUiThread, where executePresenterTask updates the keeper and executeViewTask renders
 * from it. attach must come before other view calls, since they dereference mMediaViewer.
 * invalidateViews replays the stored state so that a newly attached view catches up.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter.fullmedia;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.GetMediaCallback;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.utils.IThreadScheduler;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.messaging.multimedia.MediaItemType;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.BaseMultimediaPresenter;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.IMultimediaErrorExtractor;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.UIRunnable;
import com.dortevik.mobile.ui.messaging.multimedia.presenter.ViewRunnable;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;

import java.io.File;

class MediaViewerPresenter extends BaseMultimediaPresenter implements IMediaViewerPresenter {

    private IMediaViewer mMediaViewer;
    /**
     * Set once the share view reports ready and never cleared. Sharing is shown as soon as both
     * this flag and full media are present, whichever comes second.
     */
    private boolean mIsShareAvailable;
    private IMediaViewerKeeper mMediaKeeper;

    private GetMediaCallback mGetMediaCallback = new GetMediaCallback() {

        @Override
        public void mediaDownloaded(MessageMedia messageMedia, MessageMedia.Type type) {
            runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
                @Override
                public void executeViewTask() {
                    onMediaDownloaded(type);
                }

                @Override
                public void executePresenterTask() {
                    mMediaKeeper.updateMediaData(messageMedia, type);
                }
            });
        }

        @Override
        public void mediaDownloadError(String mediaId, MessageMedia.Type type, DownloadError downloadError) {
            // Only full-media failures are surfaced; a thumbnail failure leaves the state and the
            // view untouched.
            if (type == MessageMedia.Type.MEDIA) {
                onMediaErrorCallback(downloadError);
            }
        }

        @Override
        public void mediaDownloadError(String mediaId, MessageMedia.Type type, WebError webError) {
            if (type == MessageMedia.Type.MEDIA) {
                // Web errors follow the same rule. The error is converted to its UI form once, and
                // that one object is both stored and shown.
                onWebErrorCallback(getUiWebError(webError));
            }
        }

        private void onMediaErrorCallback(DownloadError downloadError) {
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

        private void onWebErrorCallback(UiWebError uiWebError) {
            runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
                @Override
                public void executePresenterTask() {
                    mMediaKeeper.updateWebError(uiWebError);
                }

                @Override
                public void executeViewTask() {
                    onWebError(uiWebError);
                }
            });
        }

        @Override
        public void mediaMimetypeReceived(String mediaId, final String mimeType) {
            // The placeholder is only shown, not stored, so invalidateViews does not restore it
            // after a reattach.
            runOnUiThread(new ViewRunnable(MediaViewerPresenter.this) {
                @Override
                public void executeViewTask() {
                    mMediaViewer.showPlaceholderPreview(MediaItemType.Companion.getMediaItemType(mimeType));
                }
            });
        }
    };

    MediaViewerPresenter(IThreadScheduler scheduler, IMediaViewerKeeper mediaKeeper, IMultimediaErrorExtractor multimediaErrorExtractor) {
        super(scheduler, multimediaErrorExtractor);
        mMediaKeeper = mediaKeeper;
    }

    @Override
    public void onShareViewIsReady() {
        // Sharing appears now only if full media is already loaded; otherwise
        // onFullMediaDownloaded shows it once the download finishes.
        mIsShareAvailable = true;
        if (mMediaKeeper.getMediaViewerData().getCurrentMediaState() == MediaViewerData.State.FULL_LOADED) {
            mMediaViewer.showSharing();
        }
    }

    /**
     * Issues the request and marks LOADING in the presenter task, then shows the loading UI.
     * Results arrive through mGetMediaCallback.
     */
    private void getFullMedia(final String mediaId) {
        runOnUiThread(new UIRunnable(this) {
            @Override
            public void executePresenterTask() {
                IMessagingManager msgMgr = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
                msgMgr.getFullMedia(mediaId, mGetMediaCallback);
                mMediaKeeper.setMediaViewerState(MediaViewerData.State.LOADING);
            }

            @Override
            public void executeViewTask() {
                mMediaViewer.startLoadingFullMedia();
            }
        });
    }

    @Override
    public File getFileFromUri(Uri uri) {
        // Delegates the lookup to the messaging manager obtained from ServiceManager.
        IMessagingManager msgMgr = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        return msgMgr.getFileFromUri(uri);
    }

    @Override
    public void attach(IMediaViewer mediaViewer, String mediaId) {
        mMediaViewer = mediaViewer;
        // Only the first attach, while the state is still NONE, starts a download. Later attaches
        // reuse the stored state; for example, a reattach after FULL_LOADED shows the media again
        // without refetching.
        if (mMediaKeeper.getMediaViewerData().getCurrentMediaState() == MediaViewerData.State.NONE) {
            getFullMedia(mediaId);
        }
        invalidateViews();
    }

    @Override
    public void detach() {
        mMediaViewer = null;
    }

    private void onMediaDownloaded(MessageMedia.Type type) {
        // Works for both replayed states and live callbacks because it reads from the keeper, not
        // from callback arguments.
        MediaViewerData mediaViewerData = mMediaKeeper.getMediaViewerData();
        Uri mediaFileUri = mediaViewerData.getMediaUri(type);
        String mimeType = mediaViewerData.getMimeType();
        if (type == MessageMedia.Type.MEDIA) {
            onFullMediaDownloaded(mediaFileUri, mimeType);
        } else {
            onThumbnailLoaded(mediaFileUri, mimeType);
        }
    }

    private void invalidateViews() {
        runOnUiThread(new UIRunnable(this) {
            // The snapshot is taken in executePresenterTask and read in executeViewTask, so the
            // view task relies on it having been set first.
            MediaViewerData mData;

            @Override
            public void executePresenterTask() {
                mData = mMediaKeeper.getMediaViewerData();
            }

            @Override
            public void executeViewTask() {
                // NONE has no case and renders nothing. Each other state maps to the same method a
                // live callback would use.
                switch (mData.getCurrentMediaState()) {
                    case FULL_LOADED:
                        onMediaDownloaded(MessageMedia.Type.MEDIA);
                        break;
                    case THUMBNAIL_LOADED:
                        onMediaDownloaded(MessageMedia.Type.THUMBNAIL);
                        break;
                    case LOADING:
                        mMediaViewer.startLoadingFullMedia();
                        break;
                    case DOWNLOAD_ERROR:
                        onMediaError();
                        break;
                    case WEB_ERROR:
                        onWebError(mData.getWebError());
                }
            }
        });
    }

    /**
     * Both error paths first tell the view that the full download failed, then show the specific
     * error.
     */
    private void onMediaError() {
        mMediaViewer.fullMediaDownloadError();
        mMediaViewer.showError();
    }

    private void onWebError(UiWebError webError) {
        mMediaViewer.fullMediaDownloadError();
        mMediaViewer.showWebError(webError);
    }

    private void onFullMediaDownloaded(Uri mediaFileUri, String mimeType) {
        mMediaViewer.fullMediaDownloaded(mediaFileUri, mimeType);
        String mediaFolder = ((IMessagingManager) ServiceManager
                .getInstance()
                .getManager("messaging_manager"))
                .getOomaMediaFolder();
        // Gallery scanning runs only when the messaging manager reports a non-empty media folder.
        if (!TextUtils.isEmpty(mediaFolder)) {
            mMediaViewer.startGalleryScanning(mediaFolder);
        }
        if (mIsShareAvailable) {
            mMediaViewer.showSharing();
        }
    }

    private void onThumbnailLoaded(Uri mediaFileUri, String mimeType) {
        mMediaViewer.showThumbnail(mediaFileUri, MediaItemType.Companion.getMediaItemType(mimeType));
    }

    @Override
    public boolean isViewAvailable() {
        // True between attach and detach.
        return mMediaViewer != null;
    }

    @Override
    public void onSharePressed() {
        MediaViewerData data = mMediaKeeper.getMediaViewerData();
        IMessagingManager msgMgr = (IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager");
        // The messaging manager turns the stored file URI into a content URI before it is passed
        // to share along with the stored MIME type.
        Uri mediaUri = msgMgr.getContentUriFromFileUri(data.getMediaUri(MessageMedia.Type.MEDIA));
        mMediaViewer.share(mediaUri, data.getMimeType());
    }
}
