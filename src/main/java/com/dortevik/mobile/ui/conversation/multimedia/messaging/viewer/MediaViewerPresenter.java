/*
 * Drives a single media viewer screen. It asks the messaging manager for the full media, records
 * each download outcome in an IMediaViewerKeeper, and replays that recorded state onto whichever
 * IMediaViewer is attached. Every download callback is wrapped in a UIRunnable or ViewRunnable and
 * handed to runOnUiThread. The presenter part updates the keeper even with no view attached, while
 * the view part runs only while isViewAvailable is true. On each attach, invalidateViews redraws
 * from the keeper, so a newly attached view picks up the loading, thumbnail, full media or error
 * state.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.GetMediaCallback;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.messaging.multimedia.MediaParser;
import com.dortevik.android.asl.multimedia.errors.DownloadError;
import com.dortevik.android.asl.multimedia.errors.WebError;
import com.dortevik.android.asl.multimedia.errors.WebResultErrorsExt;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel;
import com.dortevik.android.asl.utils.IThreadScheduler;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.mobile.ui.conversation.multimedia.common.MediaItemType;

import java.io.File;

class MediaViewerPresenter extends BaseMultimediaPresenter implements IMediaViewerPresenter {

    /**
     * Null from detach until the next attach; isViewAvailable reads it, so view tasks are skipped
     * while no view is attached.
     */
    private IMediaViewer mMediaViewer;
    private IMediaViewerKeeper mMediaKeeper;
    /**
     * Set once the share view reports ready and never cleared here. Sharing appears only when this
     * flag is set and the state is FULL_LOADED, whichever of the two happens second.
     */
    private boolean mIsShareAvailable;


    MediaViewerPresenter(IThreadScheduler threadScheduler,
                         IMediaViewerKeeper mediaKeeper) {
        super(threadScheduler);
        mMediaKeeper = mediaKeeper;
    }

    /**
     * The same callback instance is passed to every getFullMedia request, so thumbnail and full
     * media responses both arrive here and are told apart by their type.
     */
    private final GetMediaCallback mGetMediaCallback = new GetMediaCallback() {

        @Override
        public void mediaDownloaded(final MessageMedia media, final MessageMedia.Type type) {
            runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
                @Override
                public void executePresenterTask() {
                    // The keeper is updated before the view task runs, so onMediaDownloaded reads
                    // the new URI and mime type from the keeper rather than from the callback
                    // arguments.
                    mMediaKeeper.updateMediaData(MediaParser.parseMedia(media),
                                                 MediaParser.parseMediaType(type));
                }

                @Override
                public void executeViewTask() {
                    onMediaDownloaded(type);
                }
            });
        }

        @Override
        public void mediaDownloadError(final String mediaId,
                                       final MessageMedia.Type type,
                                       com.dortevik.android.asl.multimedia.web.errors.DownloadError e) {
            // Only failures of the full media change state; a failed thumbnail leaves the current
            // state and the view untouched.
            if (type == MessageMedia.Type.MEDIA) {
                onMediaErrorCallback(WebResultErrorsExt.toMediaError(e));
            }
        }

        @Override
        public void mediaDownloadError(final String s,
                                       final MessageMedia.Type type,
                                       final com.dortevik.android.asl.multimedia.web.errors.WebError webError) {
            if (type == MessageMedia.Type.MEDIA) {
                onWebErrorCallback(WebResultErrorsExt.toMediaError(webError));
            }
        }

        // Records DOWNLOAD_ERROR so a later attach replays the error through invalidateViews; the
        // converted error object itself is not stored.
        private void onMediaErrorCallback(final DownloadError e) {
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

        private void onWebErrorCallback(final WebError webError) {
            runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
                @Override
                public void executePresenterTask() {
                    // Stored in the keeper so that invalidateViews can pass the same error to
                    // onWebError again after a reattach.
                    mMediaKeeper.updateWebError(webError);
                }

                @Override
                public void executeViewTask() {
                    onWebError(webError);
                }
            });
        }

        @Override
        public void mediaMimetypeReceived(String s, final String mimetype) {
            // Uses ViewRunnable, so nothing is recorded in the keeper. The placeholder shows only
            // if a view is attached at that moment, and invalidateViews does not replay it.
            runOnUiThread(new ViewRunnable(MediaViewerPresenter.this) {

                @Override
                public void executeViewTask() {
                    mMediaViewer.showPlaceholderPreview(MediaItemType.Companion.getMediaItemType(mimetype));
                }
            });
        }
    };

    @Override
    public void onShareViewIsReady() {
        mIsShareAvailable = true;
        // Share readiness and the download can finish in either order. This branch covers the case
        // where the full media has already arrived; onFullMediaDownloaded covers the other case.
        if (mMediaKeeper.getMediaViewerData().getCurrentMediaState()
                == MediaViewerData.State.FULL_LOADED) {
            mMediaViewer.showSharing();
        }
    }

    private void getFullMedia(final String mediaId) {
        runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
            @Override
            public void executePresenterTask() {
                ((IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager"))
                        .getFullMedia(mediaId, mGetMediaCallback);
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
        return ((IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager"))
                .getFileFromUri(uri);
    }


    @Override
    public void attach(IMediaViewer mediaViewer, String mediaId) {
        mMediaViewer = mediaViewer;
        // Media is requested only when the state is NONE, so reattaching while loading or after a
        // result does not start a second download.
        if (mMediaKeeper.getMediaViewerData().getCurrentMediaState()
                == MediaViewerData.State.NONE) {
            getFullMedia(mediaId);
        }
        invalidateViews();

    }

    @Override
    public void detach() {
        mMediaViewer = null;
    }

    private void onMediaDownloaded(MessageMedia.Type mediaType) {
        MediaViewerData mediaViewerData = mMediaKeeper.getMediaViewerData();
        // Asks the keeper for the URI that matches the parsed type. MEDIA then goes to
        // onFullMediaDownloaded; any other type, such as THUMBNAIL, goes to onThumbnailLoaded.
        Uri mediaUri = mediaViewerData.getMediaUri(MediaParser.parseMediaType(mediaType));
        String mimeType = mediaViewerData.getMimeType();
        if (mediaType == MessageMedia.Type.MEDIA) {
            onFullMediaDownloaded(mediaUri, mimeType);
        } else {
            onThumbnailLoaded(mediaUri, mimeType);
        }
    }

    private void invalidateViews() {
        runOnUiThread(new UIRunnable(MediaViewerPresenter.this) {
            // Filled in the presenter part and read in the view part; UIRunnable.run always calls
            // them in that order, so it is set before the switch runs.
            MediaViewerData mData;

            @Override
            public void executePresenterTask() {
                mData = mMediaKeeper.getMediaViewerData();
            }

            @Override
            public void executeViewTask() {
                // NONE and any other unlisted state have no case, so the view is left as it is.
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
        mMediaViewer.fullMediaDownloadError();
        mMediaViewer.showError();
    }

    private void onWebError(WebError webError) {
        mMediaViewer.fullMediaDownloadError();
        mMediaViewer.showWebError(webError);
    }

    private void onFullMediaDownloaded(Uri mediaUri, String mimeType) {
        mMediaViewer.fullMediaDownloaded(mediaUri, mimeType);
        String oomaFolder = ((IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager"))
                .getOomaMediaFolder();
        // A media folder that is null or empty skips the gallery scan; otherwise the viewer is
        // asked to scan that folder.
        if (!TextUtils.isEmpty(oomaFolder)) {
            mMediaViewer.startGalleryScanning(oomaFolder);
        }
        if (mIsShareAvailable) {
            mMediaViewer.showSharing();
        }
    }

    private void onThumbnailLoaded(Uri mediaUri, String mimeType) {
        mMediaViewer.showThumbnail(mediaUri, MediaItemType.Companion.getMediaItemType(mimeType));
    }

    @Override
    public boolean isViewAvailable() {
        return mMediaViewer !=  null;
    }


    @Override
    public void onSharePressed() {
        MediaViewerData mediaViewerData = mMediaKeeper.getMediaViewerData();
        // The keeper holds a file URI for the full media, which is converted to a content URI
        // before being handed to share.
        Uri mediaUri = ((IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager"))
                .getContentUriFromFileUri(mediaViewerData.getMediaUri(MediaDomainModel.MediaType.MEDIA));
        mMediaViewer.share(mediaUri,
                           mediaViewerData.getMimeType());
    }


}
