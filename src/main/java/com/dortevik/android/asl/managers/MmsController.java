/*
 * Schedules MMS media work as chains of worker jobs: adding a local file (compress thumbnail and
 * media, save them, record them in the messaging library, upload, then swap the local id for the
 * server id), loading a thumbnail or full media (from disk when present, otherwise download, save
 * and update the record), and deleting media locally and on the server. Each stage does its work
 * in onJobRun and picks the next stage in onJobFinish. Results pass between the two through fields
 * of the anonymous runnable. Progress reaches the caller through AddMediaCallback or
 * GetMediaCallback, while storage, library records and network calls go through IMmsStorage,
 * IMessagingLibraryWrapper and MediaRepository.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.IMessagingBridge;
import com.dortevik.android.asl.multimedia.IMmsMediaProcessor;
import com.dortevik.android.asl.multimedia.MmsProcessorFactory;
import com.dortevik.android.asl.multimedia.errors.CompressionError;
import com.dortevik.android.asl.multimedia.models.MediaDomainModel;
import com.dortevik.android.asl.multimedia.repository.MediaRepository;
import com.dortevik.android.asl.multimedia.results.CompressionResult;
import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.results.DownloadResult;
import com.dortevik.android.asl.multimedia.web.results.UploadResult;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.MessageMedia.Type;
import com.dortevik.android.messaging.ThreadIdentifier;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

class MmsController {
    /**
     * Used both as the group id of the compression job in addMediaFile and as the tag of the
     * upload web job in uploadMedia.
     */
    private static final String TAG_MMS_UPLOAD = "mms-messaging-upload-group";
    private static final String TAG_MMS_SAVE_DATA_TO_LIB = "mms-save-data-to-lib";
    private static final String TAG_MMS_DOWNLOAD_FULL_MEDIA = "mms-download-full-media";
    private static final String TAG_MMS_DOWNLOAD_THUMBNAIL = "mms-download-thumbnail";
    private static final String TAG_MMS_GET_DATA_FROM_LIB = "mms-get-data-from-lib";
    private static final String MMS_UPLOAD_GROUP_ID = "mms-messaging-upload-group";
    /**
     * Group id of the job that writes a downloaded stream to storage.
     */
    private static final String MMS_DOWNLOAD_GROUP_ID = "mms-messaging-download-group";
    private static final String TAG_MMS_SAVE_TO_FILE_STORAGE = "mms-save-data-to-storage";
    /**
     * Prefix for debug log lines, ending in ": " so the message can follow directly.
     */
    private static final String LOG_TAG = MmsController.class.getSimpleName() + ": ";
    private static final String TAG_MMS_COMPRESSING = "mms-compressing";
    private static final String TAG_MMS_DELETE_MEDIA_FROM_SERVER = "mms-delete-media-from-server";
    private static final String TAG_MMS_DELETE_MEDIA_LOCALLY = "mms-delete-media-locally";
    private static final String TAG_MMS_DELETE_MEDIA_LOCALLY_BY_THREAD_IDS = "mms-delete-media-locally-by-thread-ids";
    private static final String TAG_MMS_UPDATE_MEDIA_ID_LIB = "mms-update-media-id-lib";

    @NonNull
    private final Context mContext;
    @NonNull
    private final IMmsStorage mMmsStorage;
    @NonNull
    private final IMessagingBridge mMsgBridge;
    @NonNull
    private final MessagingBridgeUtils mMsgBridgeUtils;
    @NonNull
    private final IMessagingLibraryWrapper mMsgLibraryWrapper;
    @NonNull
    private final MmsProcessorFactory mMmsProcessorFactory;
    @NonNull
    private final MediaRepository mMmsRepository;

    /**
     * Only stores the collaborators; the argument named mmsExecutor becomes mMmsRepository.
     */
    MmsController(@NonNull Context mContext,
                  @NonNull MessagingBridgeUtils msgBridgeUtils,
                  @NonNull IMessagingBridge msgBridge,
                  @NonNull IMessagingLibraryWrapper msgLibWrapper,
                  @NonNull IMmsStorage mmsStorage,
                  @NonNull MediaRepository mmsExecutor,
                  @NonNull MmsProcessorFactory mmsProcessorFactory) {
        this.mContext = mContext;
        this.mMsgBridgeUtils = msgBridgeUtils;
        this.mMsgBridge = msgBridge;
        this.mMsgLibraryWrapper = msgLibWrapper;
        this.mMmsStorage = mmsStorage;
        this.mMmsRepository = mmsExecutor;
        this.mMmsProcessorFactory = mmsProcessorFactory;
    }

    /**
     * Returns a fresh random UUID at once, before any job has run. The same id is passed to every
     * callback and becomes the local record id until a successful upload replaces it with the
     * server id.
     */
    String addMediaFile(Uri mediaFileUri, ThreadIdentifier threadIdentifier, AddMediaCallback callback) {
        final String mediaId = UUID.randomUUID().toString();
        mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
            @Override
            public WorkerJob provideDidJob(String did) {
                // The compression job sits in the upload group and carries the compressing tag
                // plus the did job tag.
                return createMmsMessagingBuilder(TAG_MMS_UPLOAD, TAG_MMS_COMPRESSING, did)
                        .runnable(new JobRunnable() {
                            // Written in onJobRun and read in onJobFinish; a file stays null when
                            // its step failed, or for the thumbnail when none applies.
                            private File mMediaFile;
                            private File mThumbnailFile;

                            // Null means every step so far succeeded. Otherwise it holds a
                            // compression error, or FAIL_SAVE_FILE when storage returned no file.
                            private CompressionError mError;

                            @Override
                            public void onJobRun() {
                                // The processor is chosen by the content resolver's MIME type, and
                                // the same processor serves both the thumbnail and the media step.
                                IMmsMediaProcessor processor = getMmsProcessor(mediaFileUri);
                                prepareMediaFile(Type.THUMBNAIL, mediaFileUri, processor);
                                if (isSuccessful()) {
                                    // The thumbnail URI is reported before the full media is
                                    // compressed, so the caller can show a preview early.
                                    callback.mediaThumbnailReady(mediaId, mMmsStorage.getUri(mThumbnailFile));
                                }
                                // Runs the full-media step when the thumbnail step succeeded or
                                // reported THUMBNAIL_NOT_APPLICABLE. Any other thumbnail error
                                // skips compressing the media. A THUMBNAIL_NOT_APPLICABLE error is
                                // cleared before this step, so only the media step's own failure
                                // can remain in mError afterwards.
                                if (isSuccessful() || isThumbnailNotApplicable()) {
                                    mError = null;
                                    prepareMediaFile(Type.MEDIA, mediaFileUri, processor);
                                }
                            }

                            @Override
                            public void onJobFinish() {
                                // Success can come with a null thumbnail file. For example, the
                                // thumbnail step yields THUMBNAIL_NOT_APPLICABLE, mError is
                                // cleared and the media is saved, so the record is built with
                                // media data only.
                                if (isSuccessful()) {
                                    MessageMedia messageMedia = getMessageMediaModel(mMediaFile, mThumbnailFile, mediaId);
                                    addMediaDataToDbAndUpload(threadIdentifier, messageMedia,
                                            did, getWorkerJob(), callback, mMediaFile, mThumbnailFile);
                                } else {
                                    // Removes whatever was already written, such as the saved
                                    // thumbnail when the media step failed, before reporting the
                                    // error.
                                    mMmsStorage.deleteFile(mThumbnailFile);
                                    mMmsStorage.deleteFile(mMediaFile);
                                    callback.mediaCompressError(mediaId, mError);
                                }
                            }

                            // The result is closed whether or not it succeeded, and only after
                            // saveFile has read its stream.
                            private void prepareMediaFile(@NonNull Type mediaType, @NonNull Uri mediaUri, @NonNull IMmsMediaProcessor processor) {
                                CompressionResult compressedMdaResult = compressFile(mediaType, mediaUri, processor);
                                if (compressedMdaResult.isSuccessful()) {
                                    saveFile(compressedMdaResult, mediaType, processor);
                                }
                                compressedMdaResult.close();
                            }

                            // Records the error on failure but still returns the result, so
                            // prepareMediaFile can close it.
                            private CompressionResult compressFile(Type mediaType, Uri mediaUri, IMmsMediaProcessor processor) {
                                CompressionResult result;
                                if (Type.THUMBNAIL.equals(mediaType)) {
                                    result = processor.prepareThumbnail(mediaUri, mContext);
                                } else {
                                    result = processor.prepareMedia(mediaUri, mContext);
                                }
                                if (!result.isSuccessful()) {
                                    mError = result.getError();
                                }
                                return result;
                            }

                            // A failed save overwrites mError with FAIL_SAVE_FILE. On success the
                            // file is stored in the field for its type.
                            private void saveFile(CompressionResult result,
                                                  Type mediaType,
                                                  IMmsMediaProcessor processor) {
                                File file = mMmsStorage.saveFile(result.getStream(),
                                        mediaType,
                                        result.getMimetype());
                                if (file == null) {
                                    mError = CompressionError.FAIL_SAVE_FILE;
                                } else {
                                    // For re-encoded output, the original URI and the new file go
                                    // to applyAttributes.
                                    if (result.isMediaReencoded()) {
                                        processor.applyAttributes(mediaFileUri, mContext, file);
                                    }
                                    if (Type.THUMBNAIL.equals(mediaType)) {
                                        mThumbnailFile = file;
                                    } else {
                                        mMediaFile = file;
                                    }
                                }
                            }

                            private boolean isSuccessful() {
                                return mError == null;
                            }

                            private boolean isThumbnailNotApplicable() {
                                return CompressionError.THUMBNAIL_NOT_APPLICABLE.equals(mError);
                            }
                        }).build();
            }
        });
        return mediaId;
    }

    @NonNull
    String getMimeType(Uri mediaFileUri) {
        return mContext.getContentResolver().getType(mediaFileUri);
    }

    /**
     * Picks the media processor for the URI's MIME type from the factory.
     */
    private IMmsMediaProcessor getMmsProcessor(Uri mediaFileUri) {
        String mime = getMimeType(mediaFileUri);
        return mMmsProcessorFactory.getProcessor(mime);
    }

    /**
     * Loads the record in a library job, then acts in onJobFinish. A missing record returns
     * without any callback. Otherwise the MIME type is reported first. When a thumbnail applies,
     * the file on disk is delivered if present, or a thumbnail download is started.
     */
    void getMediaThumbnail(@NonNull final String mediaId, final GetMediaCallback callback) {
        mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
            @Override
            public WorkerJob provideDidJob(String did) {
                return mMsgBridgeUtils.createLibraryBuilder(TAG_MMS_GET_DATA_FROM_LIB, did)
                        .runnable(new LoadMediaJobRunnable(mediaId) {
                            @Override
                            public void onJobFinish() {
                                if (mMessageMedia == null) {
                                    return;
                                }
                                callback.mediaMimetypeReceived(mMessageMedia.getId(), mMessageMedia.getMedia().getMimeType());
                                if (!isThumbnailNotApplicable(mMessageMedia)) {
                                    if (isFileDownloaded(mMessageMedia, Type.THUMBNAIL)) {
                                        callback.mediaDownloaded(mMessageMedia, Type.THUMBNAIL);
                                    } else {
                                        downloadMedia(did, Type.THUMBNAIL, mMessageMedia,
                                                getWorkerJob(), callback);
                                    }
                                }
                            }
                        }).build();
            }
        });
    }

    /**
     * Unlike the thumbnail path, a missing record reports ERROR_NULL_DATA. When the full file is
     * not on disk, any thumbnail already on disk is delivered as a preview and the full download
     * starts anyway.
     */
    void getFullMedia(@NonNull final String mediaId, final GetMediaCallback callback) {
        mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
            @Override
            public WorkerJob provideDidJob(String did) {
                return mMsgBridgeUtils.createLibraryBuilder(TAG_MMS_GET_DATA_FROM_LIB, did)
                        .runnable(new LoadMediaJobRunnable(mediaId) {
                            @Override
                            public void onJobFinish() {
                                if (mMessageMedia == null) {
                                    callback.mediaDownloadError(mediaId, Type.MEDIA, DownloadError.ERROR_NULL_DATA);
                                    return;
                                }
                                callback.mediaMimetypeReceived(mMessageMedia.getId(), mMessageMedia.getMedia().getMimeType());
                                if (isFileDownloaded(mMessageMedia, Type.MEDIA)) {
                                    callback.mediaDownloaded(mMessageMedia, Type.MEDIA);
                                } else {
                                    if (!isThumbnailNotApplicable(mMessageMedia)
                                            && isFileDownloaded(mMessageMedia, Type.THUMBNAIL)) {
                                        callback.mediaDownloaded(mMessageMedia, Type.THUMBNAIL);
                                    }
                                    downloadMedia(did, Type.MEDIA, mMessageMedia,
                                            getWorkerJob(), callback);
                                }
                            }
                        }).build();
            }
        });
    }

    /**
     * Schedules local deletion first and server deletion second. The list is read when those jobs
     * run, not copied here.
     */
    void deleteMedia(final List<String> mediaIds) {
        if (mediaIds.isEmpty()) {
            // If list is empty, there is no need to run job for deleting
            ASLog.d(LOG_TAG + "Media id list is empty. There is no need to delete.");
            return;
        } else {
            deleteMediaLocally(mediaIds);
            deleteMediaFromServer(mediaIds);
        }
    }

    /**
     * The web API builder gets no did; the did from the provider goes to each repository call.
     * Empty ids are skipped, and results are not checked.
     */
    private void deleteMediaFromServer(final List<String> mediaIds) {
        mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
            @Override
            public WorkerJob provideDidJob(String did) {
                return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_MMS_DELETE_MEDIA_FROM_SERVER)
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                for (String mediaId : mediaIds) {
                                    if (!TextUtils.isEmpty(mediaId)) {
                                        mMmsRepository.deleteMedia(mediaId, did);
                                    }
                                }
                            }

                            @Override
                            public void onJobFinish() {
                                // Do nothing
                            }
                        }).build();
            }
        });
    }

    /**
     * Checks for an empty list itself because it is also called directly. For each id the files
     * are removed before the record, since their URIs are read from that record.
     */
    void deleteMediaLocally(final List<String> mediaIds) {
        if (mediaIds.isEmpty()) {
            // If list is empty, there is no need to run job for deleting
            ASLog.d(LOG_TAG + "Media id list is empty. There is no need to delete.");
            return;
        }
        mMsgBridge.performJob(mMsgBridgeUtils.createLibraryBuilder(TAG_MMS_DELETE_MEDIA_LOCALLY)
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        for (String mediaId : mediaIds) {
                            deleteMediaFiles(mMsgLibraryWrapper.getMedia(mediaId));
                            mMsgLibraryWrapper.deleteMedia(mediaId);
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        // Do nothing
                    }
                }).build());
    }

    /**
     * For each thread, every media file is removed first and then all of that thread's records in
     * one call. Threads whose list is null or empty are skipped entirely.
     */
    void deleteMediaLocallyByThreadIds(final List<ThreadIdentifier> threadIds) {
        if (threadIds.isEmpty()) {
            // If list is empty, there is no need to run job for deleting
            ASLog.d(LOG_TAG + "Thread id list is empty. There is no need to delete.");
            return;
        }
        mMsgBridge.performJob(mMsgBridgeUtils.createLibraryBuilder(TAG_MMS_DELETE_MEDIA_LOCALLY_BY_THREAD_IDS)
                .runnable(new JobRunnable() {
                    @Override
                    public void onJobRun() {
                        for (ThreadIdentifier threadId : threadIds) {
                            List<MessageMedia> mediaList = mMsgLibraryWrapper.getMediaForThreadId(threadId);
                            if (!CollectionUtils.isNullOrEmpty(mediaList)) {
                                for (MessageMedia mms : mediaList) {
                                    deleteMediaFiles(mms);
                                }
                                mMsgLibraryWrapper.deleteMediaForThreadId(threadId);
                            }
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        // Do nothing
                    }
                }).build());
    }

    /**
     * A null record, such as an id with no library entry, is ignored.
     */
    private void deleteMediaFiles(MessageMedia messageMedia) {
        if (messageMedia != null) {
            deleteMediaFile(messageMedia, Type.THUMBNAIL);
            deleteMediaFile(messageMedia, Type.MEDIA);
        }
    }

    /**
     * An empty URI means no file was stored for that type, so nothing is deleted.
     */
    private void deleteMediaFile(MessageMedia messageMedia, Type mediaType) {
        String fileUri = getFileUri(messageMedia, mediaType);
        if (!TextUtils.isEmpty(fileUri)) {
            mMmsStorage.deleteFile(fileUri);
        }
    }

    @Nullable
    Uri getContentUriFromFileUri(Uri fileUri) {
        return mMmsStorage.getContentUriFromFileUri(fileUri);
    }

    boolean isFileExist(String path) {
        return mMmsStorage.isFileExist(path);
    }

    @Nullable
    File getFileFromUri(Uri uri) {
        return mMmsStorage.getFileFromUri(uri);
    }

    /**
     * The job tag depends on the type, thumbnail or full media. The result is kept in a field so
     * onJobFinish can branch on it: on success the stream is saved to storage, on failure one
     * download error is reported.
     */
    private void downloadMedia(final String did,
                               final Type mediaType,
                               final MessageMedia messageMediaFromDb,
                               final WorkerJob job, final GetMediaCallback callback) {
        mMsgBridge.performJob(mMsgBridgeUtils.createMessagingWebApiBuilder(
                mediaType == Type.THUMBNAIL
                        ? TAG_MMS_DOWNLOAD_THUMBNAIL : TAG_MMS_DOWNLOAD_FULL_MEDIA)
                .runnable(new JobRunnable() {
                    private DownloadResult mDownloadResult;

                    @Override
                    public void onJobRun() {
                        MediaDomainModel media = MediaDomainModel.from(messageMediaFromDb);
                        MediaDomainModel.MediaType type = MediaDomainModel.MediaType.from(mediaType);
                        mDownloadResult = mMmsRepository.downloadMedia(media, type, did);
                    }

                    @Override
                    public void onJobFinish() {
                        if (mDownloadResult.isSuccessful()) {
                            MessageMedia messageMedia = getMessageMediaModel(mDownloadResult, messageMediaFromDb);
                            saveDownloadedMediaFile(messageMedia, mDownloadResult.getInputStream(),
                                    mediaType, did, getWorkerJob(), callback);
                        } else {
                            onMediaDownloadError();
                        }
                    }

                    private void onMediaDownloadError() {
                        String mediaId = messageMediaFromDb.getId();

                        // A failed web request is reported with its web error. Otherwise the
                        // request went through but the download itself failed, so its own error is
                        // used.
                        if (!mDownloadResult.isWebRequestSuccessful()) {
                            callback.mediaDownloadError(mediaId, mediaType, mDownloadResult.getWebError());
                        } else {
                            callback.mediaDownloadError(mediaId, mediaType, mDownloadResult.getError());
                        }
                    }
                }).build(), job);
    }

    /**
     * Builds the record from the server metadata but keeps the file URIs from the stored record,
     * because the files are not saved yet. The thumbnail data is set only when the result says a
     * thumbnail applies.
     */
    private MessageMedia getMessageMediaModel(DownloadResult result, MessageMedia messageMediaFromDb) {
        MessageMedia.Data media = getMessageMediaData(result.getMediaData(),
                getFileUri(messageMediaFromDb, Type.MEDIA));
        MessageMedia.Data thumbnail = null;
        if (result.isThumbnailApplicable()) {
            thumbnail = getMessageMediaData(result.getThumbnailData(),
                    getFileUri(messageMediaFromDb, Type.THUMBNAIL));
        }
        return new MessageMedia(result.getMediaId(), media, thumbnail);
    }

    /**
     * Returns an empty string for a null record or missing data. Callers treat empty as no file.
     */
    private String getFileUri(MessageMedia messageMediaFromDb, Type mediaType) {
        String uriPath = "";
        if (messageMediaFromDb == null) {
            return uriPath;
        }
        MessageMedia.Data data = messageMediaFromDb.getMedia(mediaType);
        if (data != null) {
            uriPath = data.getFileUri();
        }
        return uriPath;
    }

    private MessageMedia.Data getMessageMediaData(DownloadResult.MediaData mediaData, String fileUri) {
        return new MessageMedia.Data(fileUri,
                mediaData.getMimeType(),
                mediaData.getExtension(), mediaData.getSize());
    }

    /**
     * Writes the stream using the record data for that type. On success the URI is set on the
     * record and the library is updated. If storage returns no file, ERROR_FAILED_TO_SAVE_FILE is
     * reported.
     */
    private void saveDownloadedMediaFile(final MessageMedia messageMedia,
                                         final InputStream inputStream, final Type mediaType,
                                         final String did, final WorkerJob job,
                                         final GetMediaCallback callback) {
        mMsgBridge.performJob(createMmsMessagingBuilder(MMS_DOWNLOAD_GROUP_ID,
                TAG_MMS_SAVE_TO_FILE_STORAGE, did)
                .runnable(new JobRunnable() {
                    private File mMediaFile;

                    @Override
                    public void onJobRun() {
                        mMediaFile = mMmsStorage.saveFile(inputStream, mediaType,
                                messageMedia.getMedia(mediaType));
                    }

                    @Override
                    public void onJobFinish() {
                        if (mMediaFile != null) {
                            fillMessageMediaWithUri(messageMedia, mediaType, mMediaFile);
                            saveMediaDataToDb(messageMedia, mediaType, did, getWorkerJob(), callback);
                        } else {
                            callback.mediaDownloadError(messageMedia.getId(), mediaType,
                                    DownloadError.ERROR_FAILED_TO_SAVE_FILE);
                        }
                    }
                }).build(), job);
    }

    String getOomaMediaFolder() {
        return mMmsStorage.getOomaMediaFolder();
    }

    /**
     * Reports the download only after the library holds the record with its new file URI.
     */
    private void saveMediaDataToDb(final MessageMedia messageMedia,
                                   final Type mediaType,
                                   final String did, final WorkerJob job,
                                   final GetMediaCallback callback) {
        mMsgBridge.performJob(
                mMsgBridgeUtils.createLibraryBuilder(TAG_MMS_SAVE_DATA_TO_LIB, did)
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mMsgLibraryWrapper.updateMedia(messageMedia);
                            }

                            @Override
                            public void onJobFinish() {
                                callback.mediaDownloaded(messageMedia, mediaType);
                            }
                        }).build(), job);
    }

    /**
     * Builds the record from the saved files: URI, MIME type, extension and size all come from
     * storage. The thumbnail data stays null when no thumbnail file was saved.
     */
    private MessageMedia getMessageMediaModel(File mediaFile, File thumbnailFile, String mediaId) {
        final String extension = mMmsStorage.getFileExtension(mediaFile, true);
        MessageMedia.Data media = new MessageMedia.Data(mMmsStorage.getUri(mediaFile).toString(),
                mMmsStorage.getMimeType(mediaFile), extension, mMmsStorage.getFileSize(mediaFile));
        MessageMedia.Data thumbnail = null;
        if (thumbnailFile != null) {
            thumbnail = new MessageMedia.Data(mMmsStorage.getUri(thumbnailFile).toString(),
                    mMmsStorage.getMimeType(thumbnailFile), mMmsStorage.getFileExtension(thumbnailFile, true), mMmsStorage.getFileSize(thumbnailFile));
        }
        return new MessageMedia(mediaId, media, thumbnail);
    }

    /**
     * Changes the given record in place, so the later library update stores the new URI.
     */
    private void fillMessageMediaWithUri(MessageMedia messageMedia,
                                         Type mediaType,
                                         File mediaFile) {
        messageMedia.getMedia(mediaType).setFileUri(mMmsStorage.getUri(mediaFile).toString());
    }

    /**
     * Creates an empty media file and returns its content URI, or null when storage could not
     * create it.
     */
    @Nullable
    Uri createNewMediaFile(@NonNull String fileName) {
        File file = mMmsStorage.createNewFile(Type.MEDIA, fileName);
        return file == null ? null : mMmsStorage.getContentUriFromFile(file);
    }

    /**
     * The record is added under the local UUID before upload. mediaCompressed fires only after
     * that, then the upload job is started.
     */
    private void addMediaDataToDbAndUpload(final ThreadIdentifier threadIdentifier,
                                           final MessageMedia messageMedia,
                                           final String did, final WorkerJob job,
                                           final AddMediaCallback callback,
                                           final File mediaFile,
                                           final File thumbnailFile) {
        mMsgBridge.performJob(
                mMsgBridgeUtils.createLibraryBuilder(TAG_MMS_SAVE_DATA_TO_LIB, did)
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mMsgLibraryWrapper.addMedia(threadIdentifier, messageMedia);
                            }

                            @Override
                            public void onJobFinish() {
                                callback.mediaCompressed(messageMedia);
                                uploadMedia(messageMedia, did, getWorkerJob(), callback, mediaFile, thumbnailFile);
                            }
                        }).build(), job);
    }

    /**
     * Replaces the local UUID with the server id in the library, then reports both ids.
     */
    private void updateMediaIdInDb(@NonNull final String localMediaId,
                                   @NonNull final String serverMmsId,
                                   final String did, final WorkerJob job,
                                   final AddMediaCallback callback) {
        mMsgBridge.performJob(
                mMsgBridgeUtils.createLibraryBuilder(TAG_MMS_UPDATE_MEDIA_ID_LIB, did)
                        .runnable(new JobRunnable() {
                            @Override
                            public void onJobRun() {
                                mMsgLibraryWrapper.updateMediaId(localMediaId, serverMmsId);
                            }

                            @Override
                            public void onJobFinish() {
                                callback.mediaUploaded(localMediaId, serverMmsId);
                            }
                        }).build(), job);
    }

    /**
     * Uploads both files along with the user name. On success the id update job runs; on failure a
     * web error is told apart from an upload error.
     */
    private void uploadMedia(final MessageMedia messageMedia,
                             final String did, final WorkerJob job,
                             final AddMediaCallback callback,
                             final File mediaFile,
                             final File thumbnailFile) {
        mMsgBridge.performJob(
                mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_MMS_UPLOAD)
                        .runnable(new JobRunnable() {
                            private UploadResult mUploadResult;

                            @Override
                            public void onJobRun() {
                                MediaDomainModel media = MediaDomainModel.from(messageMedia);
                                mUploadResult = mMmsRepository.uploadMedia(media, did, mediaFile, thumbnailFile,
                                        mMsgBridgeUtils.getUserName());
                            }

                            @Override
                            public void onJobFinish() {
                                if (mUploadResult.isSuccessful()) {
                                    updateMediaIdInDb(messageMedia.getId(),
                                            mUploadResult.getMediaId(), did, getWorkerJob(),
                                            callback);
                                } else {
                                    onMediaUploadError(messageMedia.getId());
                                }
                            }

                            private void onMediaUploadError(@NonNull String mediaId) {
                                if (!mUploadResult.isWebRequestSuccessful()) {
                                    callback.mediaUploadError(mediaId, mUploadResult.getWebError());
                                } else {
                                    callback.mediaUploadError(mediaId, mUploadResult.getUploadError());
                                }
                            }
                        }).build(), job);
    }

    @NonNull
    private WorkerJob.Builder createMmsMessagingBuilder(String mmsTag, String tag, String did) {
        // Every job built here carries a group id and two tags: the given tag and the did job tag.
        return new WorkerJob.Builder().groupId(mmsTag)
                .tags(tag, mMsgBridgeUtils.getDidJobTag(did));
    }

    /**
     * Reads the record in onJobRun; subclasses decide what to do in onJobFinish. mMessageMedia
     * stays null when the lookup finds nothing.
     */
    private abstract class LoadMediaJobRunnable extends JobRunnable {
        private String mMediaId;
        protected MessageMedia mMessageMedia;

        LoadMediaJobRunnable(@NonNull String mediaId) {
            this.mMediaId = mediaId;
        }

        @Override
        public void onJobRun() {
            mMessageMedia = mMsgLibraryWrapper.getMedia(mMediaId);
        }

        /**
         * A file counts as downloaded only if its URI is non-empty and storage reports that the
         * file exists.
         */
        protected boolean isFileDownloaded(MessageMedia messageMedia, Type mediaType) {
            if (messageMedia == null) {
                return false;
            }
            String uriPath = getFileUri(messageMedia, mediaType);
            return !TextUtils.isEmpty(uriPath) && mMmsStorage.isFileExist(uriPath);
        }

        /**
         * The thumbnail is treated as not applicable when main media data is present and the
         * thumbnail data is null or entirely empty.
         */
        protected boolean isThumbnailNotApplicable(MessageMedia messageMedia) {
            if (messageMedia == null) {
                return false;
            }
            return messageMedia.getMedia() != null
                    && isMessageMediaDataEmpty(messageMedia.getThumbnail());
        }

        /**
         * Empty means null, or empty MIME type, URI and extension together with size 0. Data with
         * only a size of 10 set therefore counts as present.
         */
        private boolean isMessageMediaDataEmpty(MessageMedia.Data data) {
            boolean isDataEmpty = false;
            if (data == null
                    || (TextUtils.isEmpty(data.getMimeType())
                    && TextUtils.isEmpty(data.getFileUri())
                    && TextUtils.isEmpty(data.getExtension())
                    && data.getSize() == 0)
                    ) {
                isDataEmpty = true;
            }
            return isDataEmpty;
        }
    }
}
