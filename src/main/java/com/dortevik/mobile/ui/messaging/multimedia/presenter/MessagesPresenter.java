/*
 * Coordinates the composer's single media attachment and text sending between a view and a
 * ComposerMediaKeeper. A picked or captured file is handed to the messaging manager with an
 * AddMediaCallback, whose thumbnail, compression, upload and error events update the keeper
 * entry's state and then the view. Keeper changes and view updates are posted together through
 * runOnUiThread: a presenter step stores results in runnable fields and a view step reads them.
 * Sending is re-enabled or disabled after each change, and a send passes uploaded media ids to the
 * manager before removing them from the keeper.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.AddMediaCallback;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes;
import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.multimedia.web.errors.UploadError;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.IThreadScheduler;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.jcc.types.CLTypes;
import com.dortevik.mobile.ui.messaging.MessagingHelper;
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaHelper;
import com.dortevik.mobile.ui.messaging.multimedia.errors.AddMediaError;
import com.dortevik.mobile.ui.messaging.multimedia.web.UiWebError;

import java.util.Collections;
import java.util.List;

class MessagesPresenter extends BaseMultimediaPresenter implements IMessagesPresenter {

    private IMessagesView mMessagesView;
    private IComposerMediaKeeper mComposerMediaKeeper;
    private String mMessageText;
    /**
     * Uri created for the capture app in handleRecordNewMedia; newMediaFileCaptured consumes it
     * and clears it.
     */
    private Uri mRecordNewMediaUri;
    /**
     * Set when a selection arrives with a null Uri, so the error can still be shown on the next
     * attach if no view was available.
     */
    private boolean mFailedToSelectFile;

    MessagesPresenter(IThreadScheduler ui, IComposerMediaKeeper mediaKeeper, IMultimediaErrorExtractor multimediaErrorExtractor) {
        super(ui, multimediaErrorExtractor);
        mComposerMediaKeeper = mediaKeeper;
    }

    @Override
    public void attach(IMessagesView view) {
        mMessagesView = view;
        checkIsFileSelectionError();
        invalidateViews();
    }

    /**
     * The keeper list is read in the presenter step and each entry is redrawn in the view step.
     */
    private void invalidateViews() {
        runOnUiThread(new UIRunnable(this) {
            List<ComposerMediaData> mediaDataList;

            @Override
            public void executePresenterTask() {
                mediaDataList = mComposerMediaKeeper.getMediaData();
            }

            @Override
            public void executeViewTask() {
                for (ComposerMediaData mediaData : mediaDataList) {
                    invalidateView(mediaData.getState(), mediaData.getThumbnailUri(), mediaData.getMimetype());
                }
            }
        });
    }


    private void invalidateView(final ComposerMediaData.MediaState state, final Uri thumbnailUri,
                                final String mimetype) {
        // THUMBNAIL_READY and COMPRESSED share the thumbnail branch, since compression only adds
        // the full media Uri. Any unlisted state, such as LARGE_FILE_ERROR or UPLOAD_ERROR, is
        // converted by the error extractor, and showing it also clears the keeper through
        // removeMedia.
        switch (state) {
            case STARTED:
                onMediaStarted(mimetype);
                break;
            case THUMBNAIL_READY:
            case COMPRESSED:
                onMediaThumbnailReady(thumbnailUri, mimetype);
                break;
            case UPLOADED:
                onMediaUploaded(mimetype);
                break;
            case WEB_ERROR:
                // The web error is read from the first keeper entry, matching the single
                // attachment the composer holds.
                onMediaWebError(mComposerMediaKeeper.getMediaData().get(0).getWebError());
                break;
            default:
                onMediaError(mMultimediaErrorExtractor.extractMediaErrorFromComposerState(state));
        }
    }

    @Override
    public void detach() {
        mMessagesView = null;
    }

    @Override
    public boolean isViewAvailable() {
        return mMessagesView != null;
    }

    @Override
    public void mediaFileSelected(final Uri mediaUri, ThreadIdentifier threadId) {

        if (mediaUri != null) {
            // This call runs at once and returns the local id that later callback events use to
            // find this entry.
            final String localMediaId = ((IMessagingManager) ServiceManager.getInstance()
                    .getManager("messaging_manager"))
                    .addMediaFile(mediaUri, threadId, mAddMediaCallback);

            runOnUiThread(new UIRunnable(this) {
                private String mMimetype;

                @Override
                public void executePresenterTask() {
                    List<ComposerMediaData> currentMediaDataList = mComposerMediaKeeper.getMediaData();
                    // Only one attachment is kept. Any existing entry is cancelled, which clears
                    // the keeper and deletes its uploaded or failed copies, before the new entry
                    // is added as STARTED.
                    if (!CollectionUtils.isNullOrEmpty(currentMediaDataList)) {
                        mediaCancelled(currentMediaDataList.get(0).getId());
                    }
                    mMimetype = ((IMessagingManager) ServiceManager.getInstance()
                            .getManager("messaging_manager"))
                            .getMimetype(mediaUri);

                    mComposerMediaKeeper.addMedia(localMediaId, ComposerMediaData.MediaState.STARTED,
                            mMimetype);
                }

                @Override
                public void executeViewTask() {
                    onMediaStarted(mMimetype);
                }
            });
        } else {
            // A null Uri, including one passed on from newMediaFileCaptured, takes this failure
            // path.
            onFailedToSelectFile();
        }
    }


    private void onFailedToSelectFile(){
        // With no view attached the flag waits for checkIsFileSelectionError in attach.
        mFailedToSelectFile = true;
        if (isViewAvailable()){
            onMediaSelectionFailed();
        }
    }

    private void onMediaSelectionFailed(){
        mMessagesView.showMediaError(AddMediaError.INVALID_FILE_DATA);
        // Clearing the flag here makes the error appear once, whether now or on the next attach.
        mFailedToSelectFile = false;
    }

    private void checkIsFileSelectionError(){
        if (mFailedToSelectFile){
            onMediaSelectionFailed();
        }
    }


    @Override
    public void messageComposed(CharSequence textCharSequence, final ThreadIdentifier threadId) {
        // The attempt is logged before sending, whatever the text or media.
        logSendMessageAttempt(threadId);
        final String text = textCharSequence.toString().trim();
        // Only UPLOADED entries are sent, and their ids are captured first so exactly those are
        // removed afterwards. Entries in any other state stay in the keeper.
        final List<String> mediaIds = mComposerMediaKeeper.getMediaIds(ComposerMediaData.MediaState.UPLOADED);
        final List<Message> sendingMessages =
                ((IMessagingManager) ServiceManager.getInstance()
                        .getManager("messaging_manager"))
                        .sendMessages(threadId, text, mediaIds);

        runOnUiThread(new UIRunnable(this) {
            @Override
            public void executePresenterTask() {
                mComposerMediaKeeper.removeMedia(mediaIds);
            }

            @Override
            public void executeViewTask() {
                onMessageComposed(sendingMessages);
            }
        });
    }

    private void onMediaStarted(String mimetype) {
        // Clicks stay disabled until onMediaUploaded re-enables them, so the viewer cannot be
        // opened on a file still being processed.
        mMessagesView.setAttachmentClickable(false);
        mMessagesView.showDefaultAttachment(getMediaItemType(mimetype));
        mMessagesView.showAttachmentProgressBar();
        updateSendingView();
    }

    private void onMediaThumbnailReady(Uri thumbnailUri, String mimetype) {
        mMessagesView.showAttachmentThumbnail(getMediaItemType(mimetype), thumbnailUri);
    }

    private void onMediaError(final AddMediaError error) {
        mMessagesView.showMediaError(error);
        // Each error ends by clearing the keeper and hiding the attachment through removeMedia.
        removeMedia();
    }

    private void onMediaWebError(final UiWebError webError) {
        mMessagesView.showWebError(webError);
        removeMedia();
    }

    private void onMediaUploaded(String mimetype) {
        mMessagesView.hideAttachmentProgressBar();
        mMessagesView.showMediaSpecificButtons(getMediaItemType(mimetype));
        mMessagesView.setAttachmentClickable(true);
        updateSendingView();
    }

    private void onMessageComposed(final List<Message> messages) {
        mMessagesView.hideAttachmentEntirely();
        mMessagesView.addNewMessages(messages);
        mMessagesView.scrollListToNewMessage(false);
        mMessagesView.clearMessageTextInput();
        mMessagesView.updateTitle();
        updateSendingView();
    }

    private void onMediaRemoved() {
        mMessagesView.hideAttachmentEntirely();
        updateSendingView();
    }

    @Override
    public void mediaCancelled(final String mediaId) {
        runOnUiThread(new UIRunnable(this) {
            @Override
            public void executePresenterTask() {
                // Ids are collected by state before removeAllMedia, since they can no longer be
                // queried afterwards. Uploaded media go to deleteMedia, while upload-error media
                // go only to deleteMediaLocally.
                List<String> uploadedMediaIds = mComposerMediaKeeper.getMediaIds(ComposerMediaData.MediaState.UPLOADED);
                List<String> uploadErrorMediaIds = mComposerMediaKeeper.getMediaIds(ComposerMediaData.MediaState.UPLOAD_ERROR);
                mComposerMediaKeeper.removeAllMedia();
                deleteMedia(uploadedMediaIds);
                deleteMediaLocally(uploadErrorMediaIds);
            }

            @Override
            public void executeViewTask() {
                onMediaRemoved();
            }
        });
    }


    @Override
    public void messageTextChanged(final CharSequence messageInput) {
        runOnUiThread(new UIRunnable(this) {
            @Override
            public void executePresenterTask() {
                // The trimmed text is kept for updateSendingView, so input of only spaces counts
                // as empty and does not enable sending.
                mMessageText = messageInput.toString().trim();
            }

            @Override
            public void executeViewTask() {
                updateSendingView();
            }
        });
    }

    private void removeMedia() {
        runOnUiThread(new UIRunnable(this) {
            @Override
            public void executePresenterTask() {
                mComposerMediaKeeper.removeAllMedia();
            }

            @Override
            public void executeViewTask() {
                onMediaRemoved();
            }
        });
    }

    @Override
    public void takePhotoClicked() {
        handleRecordNewMedia(MultimediaSupportMimetypes.Image.JPEG);
    }

    private void handleRecordNewMedia(String mimetype){
        // The manager creates the target file. If the Uri is null, FAILED_TO_CREATE_NEW_FILE is
        // shown and no capture app opens; otherwise the Uri is kept for newMediaFileCaptured.
        mMessagesView.dismissAttachBottomSheetDialog();
        Uri imageUri = ((IMessagingManager) ServiceManager.getInstance()
                .getManager("messaging_manager"))
                .createNewMediaFile(mimetype);
        mRecordNewMediaUri = imageUri;
        if(imageUri == null) {
            mMessagesView.showMediaError(AddMediaError.FAILED_TO_CREATE_NEW_FILE);
        } else {
            mMessagesView.openCaptureApp(imageUri, getMediaItemType(mimetype));
        }
    }

    @Override
    public void takeVideoClicked() {
        handleRecordNewMedia(MultimediaSupportMimetypes.Video.MP4);
    }

    @Override
    public void newMediaFileCaptured(ThreadIdentifier threadId) {
        // Captured files follow the same path as picked files.
        mediaFileSelected(mRecordNewMediaUri, threadId);
        mRecordNewMediaUri = null;
        final String folder = ((IMessagingManager) ServiceManager.getInstance()
                .getManager("messaging_manager"))
                .getOomaMediaFolder();
        // Gallery scanning is requested only when the manager returns a non-empty media folder.
        if (!TextUtils.isEmpty(folder)) {
            runOnUiThread(new ViewRunnable(this) {
                @Override
                public void executeViewTask() {
                    mMessagesView.startGalleryScanning(folder);
                }
            });
        }
    }

    @Override
    public void mediaClicked(MessageMedia media) {
        // If the media, its data or its file Uri is missing, the click does nothing.
        if (media != null) {
            MessageMedia.Data mediaData = media.getMedia();
            if (mediaData != null) {
                String mediaFileUri = mediaData.getFileUri();
                if (mediaFileUri != null) {
                    String mimetype = mediaData.getMimeType();
                    if (!MultimediaHelper.isIncomimgMimetypeSupported(mimetype)) {
                        onMediaError(AddMediaError.UNSUPPORTED_TYPE);
                    } else {
                        // Received media opens with sharing allowed (false), while
                        // attachmentMediaClicked passes true for the composer's own attachment.
                        startMediaViewer(Uri.parse(mediaFileUri), mimetype, media.getId(), false);
                    }
                }
            }
        }
    }

    @Override
    public void attachmentMediaClicked() {
        Uri mediaFileUri = mComposerMediaKeeper.getMediaData().get(0).getFullMediaUri();
        // The full media Uri is set in the keeper by mediaCompressed; while it is null, clicking
        // opens nothing.
        if (mediaFileUri != null) {
            startMediaViewer(mediaFileUri, mComposerMediaKeeper.getMediaData().get(0).getMimetype(),
                    mComposerMediaKeeper.getMediaData().get(0).getId(), true);
        }
    }

    private void startMediaViewer(Uri imageUri, String mimetype, String id, boolean sharingDisabled) {
        // A null mimetype or id returns without opening any viewer.
        if (mimetype == null || id == null) {
            return;
        }
        // Example: "video/mp4" with an existing file opens the native viewer, while "image/jpeg",
        // or a file that does not exist, opens the custom viewer by id.
        if (imageUri != null && needToStartNativeApp(mimetype, imageUri.toString())) {
            IMessagingManager manager = ((IMessagingManager) ServiceManager.getInstance()
                    .getManager("messaging_manager"));

            // The file Uri is turned into a content Uri before another app is asked to open it.
            Uri fileProviderUri = manager.getContentUriFromFileUri(imageUri);
            mMessagesView.openNativeViewer(fileProviderUri, mimetype);
        } else {
            mMessagesView.openCustomViewer(id, getMediaItemType(mimetype), sharingDisabled);
        }
    }

    private boolean needToStartNativeApp(String mimetype, String fileUri) {
        return !mimetype.contains("image") &&
                ((IMessagingManager) ServiceManager.getInstance()
                        .getManager("messaging_manager")).isFileExist(fileUri);
    }

    private void updateSendingView() {
        // Sending is enabled when the keeper reports uploaded media, or when it holds no media and
        // the trimmed text is non-empty. Example: text "hi" with an empty keeper enables sending,
        // but "hi" with an entry the keeper does not report as uploaded disables it.
        boolean enableFlag = mComposerMediaKeeper.isMediaUploaded() ||
                (mComposerMediaKeeper.isEmpty() && !TextUtils.isEmpty(mMessageText));
        mMessagesView.enableSending(enableFlag);
    }

    private void logSendMessageAttempt(final ThreadIdentifier threadId) {
        CLTypes.GaLabel label;
        // Group threads and one-to-one threads log different labels for the same send-attempt
        // event.
        if (MessagingHelper.isGroupThread(threadId)) {
            label = CLTypes.GaLabel.EVENT_MSG_TEXT_GROUP;
        } else {
            label = CLTypes.GaLabel.EVENT_MSG_TEXT_ONE_TO_ONE;
        }
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger"))
                .logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_MSG_MESSAGE, CLTypes.GaAction.GA_MSG_SEND_ATTEMPT, label);
    }

    /**
     * Receives processing events from the messaging manager, keyed by local id until the upload
     * reports a server id. Each handler updates the keeper in the presenter step and touches the
     * view only when that update returned true, so events for entries no longer in the keeper have
     * no effect on the view.
     */
    private AddMediaCallback mAddMediaCallback = new AddMediaCallback() {
        @Override
        public void mediaThumbnailReady(final String id, final Uri thumbnailUri) {
            runOnUiThread(new UIRunnable(MessagesPresenter.this) {
                private boolean isUpdated;

                @Override
                public void executePresenterTask() {
                    isUpdated = mComposerMediaKeeper
                            .updateMediaDataWithThumbnailUri(id, ComposerMediaData.MediaState.THUMBNAIL_READY,
                                    thumbnailUri);
                }

                @Override
                public void executeViewTask() {
                    if (isUpdated) {
                        // The mimetype comes from the first keeper entry, matching the single
                        // attachment.
                        onMediaThumbnailReady(thumbnailUri, mComposerMediaKeeper.getMediaData().get(0).getMimetype());
                    }
                }
            });
        }

        @Override
        public void mediaCompressed(final MessageMedia media) {
            runOnUiThread(new UIRunnable(MessagesPresenter.this) {
                @Override
                public void executePresenterTask() {
                    // Stores the compressed file's Uri for attachmentMediaClicked; the view step
                    // is empty because nothing visible changes.
                    mComposerMediaKeeper.updateMediaDataWithFullMediaUri(media.getId(), ComposerMediaData.MediaState.COMPRESSED,
                            Uri.parse(media.getMedia().getFileUri()));
                }

                @Override
                public void executeViewTask() {

                }
            });
        }

        @Override
        public void mediaCompressError(final String localId, final CompressionError compressionError) {
            onMediaErrorCallback(localId, getMediaState(compressionError));
        }

        @Override
        public void mediaUploaded(final String localId, final String serverId) {
            runOnUiThread(new UIRunnable(MessagesPresenter.this) {
                private boolean isUpdated;

                @Override
                public void executePresenterTask() {
                    // The entry is re-keyed from the local id to the server id before its state
                    // changes, so later id lookups in mediaCancelled and messageComposed use the
                    // server id.
                    if (mComposerMediaKeeper.updateMediaId(localId, serverId)) {
                        isUpdated = mComposerMediaKeeper.updateMediaState(serverId, ComposerMediaData.MediaState.UPLOADED);
                    }
                    // If re-keying or the state update fails, the uploaded copy is deleted rather
                    // than kept with no matching composer entry.
                    if (!isUpdated) {
                        deleteMedia(Collections.singletonList(serverId));
                    }
                }

                @Override
                public void executeViewTask() {
                    if (isUpdated) {
                        onMediaUploaded(mComposerMediaKeeper.getMediaData().get(0).getMimetype());
                    }
                }
            });
        }

        @Override
        public void mediaUploadError(final String localId, UploadError uploadError) {
            // The failed upload's local files are deleted right away, before the keeper state
            // changes and the error is shown.
            deleteMediaLocally(Collections.singletonList(localId));
            onMediaErrorCallback(localId, ComposerMediaData.MediaState.UPLOAD_ERROR);
        }

        private void onMediaErrorCallback(final String id, final ComposerMediaData.MediaState state){
            // Shared by compression and upload failures, and the view is told only when the keeper
            // held an entry with this id.
            runOnUiThread(new UIRunnable(MessagesPresenter.this) {
                private boolean isUpdated;

                @Override
                public void executePresenterTask() {
                    isUpdated = mComposerMediaKeeper.updateMediaState(id, state);
                }

                @Override
                public void executeViewTask() {
                    if (isUpdated) {
                        onMediaError(mMultimediaErrorExtractor.extractMediaErrorFromComposerState(state));
                    }
                }
            });
        }

        @Override
        public void mediaUploadError(final String localId, final WebError webError) {
            deleteMediaLocally(Collections.singletonList(localId));
            onMediaErrorCallback(localId, webError);
        }

        private void onMediaErrorCallback(final String id, final WebError webError) {
            runOnUiThread(new UIRunnable(MessagesPresenter.this) {
                private boolean isUpdated;
                private UiWebError uiWebError;

                @Override
                public void executePresenterTask() {
                    // The converted UiWebError is stored on the entry so invalidateView can show
                    // it again after a reattach.
                    uiWebError = getUiWebError(webError);
                    isUpdated = mComposerMediaKeeper.updateWebError(id, uiWebError);
                }

                @Override
                public void executeViewTask() {
                    if(isUpdated){
                        onMediaWebError(uiWebError);
                    }
                }
            });
        }

        private ComposerMediaData.MediaState getMediaState(CompressionError compressionError) {
            ComposerMediaData.MediaState state;
            // Example: FAIL_READ_STREAM maps to INVALID_FILE_DATA, like FAIL_OPEN_STREAM, and any
            // unlisted error becomes COMPRESS_ERROR.
            switch (compressionError) {
                case MAX_SIZE_EXCEEDED:
                    state = ComposerMediaData.MediaState.LARGE_FILE_ERROR;
                    break;
                case UNSUPPORTED_TYPE:
                    state = ComposerMediaData.MediaState.UNSUPPORTED_TYPE_ERROR;
                    break;
                case FAIL_SAVE_FILE:
                    state = ComposerMediaData.MediaState.SAVE_FILE_ERROR;
                    break;
                case FAIL_OPEN_STREAM:
                case FAIL_READ_STREAM:
                    state = ComposerMediaData.MediaState.INVALID_FILE_DATA;
                    break;
                default:
                    state = ComposerMediaData.MediaState.COMPRESS_ERROR;
            }
            return state;
        }
    };

    /**
     * Used for ids of entries that reached UPLOADED, while deleteMediaLocally takes ids whose
     * upload failed.
     */
    private void deleteMedia(final List<String> mediaIds) {
        ((IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager"))
                .deleteMedia(mediaIds);
    }

    private void deleteMediaLocally(final List<String> localIds) {
        ((IMessagingManager) ServiceManager.getInstance().getManager("messaging_manager"))
                .deleteMediaLocally(localIds);
    }
}
