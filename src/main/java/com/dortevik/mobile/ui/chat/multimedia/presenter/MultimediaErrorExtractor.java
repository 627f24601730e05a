/*
 * Translates download errors and composer media states into UI error values through switch
 * statements with fallback values. Presenters built on BaseMultimediaPresenter receive an
 * IMultimediaErrorExtractor such as this one as a constructor argument.
 */
package com.dortevik.mobile.ui.chat.multimedia.presenter;

import com.dortevik.android.asl.multimedia.web.errors.DownloadError;
import com.dortevik.android.asl.multimedia.web.errors.UploadError;
import com.dortevik.mobile.ui.chat.multimedia.errors.AddMediaError;
import com.dortevik.mobile.ui.chat.multimedia.errors.GetMediaError;

public class MultimediaErrorExtractor implements IMultimediaErrorExtractor {

    @Override
    public GetMediaError extractMediaError(DownloadError error) {
        GetMediaError getMediaError = GetMediaError.UNKNOWN_ERROR;
        switch (error) {
            case ERROR_NULL_DATA:
                getMediaError = GetMediaError.NULL_DATA;
                break;
            case ERROR_FAILED_TO_SAVE_FILE:
                getMediaError = GetMediaError.FAILED_TO_CREATE_DIRECTORY_OR_FILE;
                break;
            default:
        }
        return getMediaError;
    }

    @Override
    public AddMediaError extractMediaErrorFromComposerState(ComposerMediaData.MediaState mediaState) {
        AddMediaError addMediaError;
        switch (mediaState) {
            case UPLOAD_ERROR:
                addMediaError = AddMediaError.UPLOAD;
                break;
            case COMPRESS_ERROR:
                addMediaError = AddMediaError.COMPRESSION;
                break;
            case LARGE_FILE_ERROR:
                addMediaError = AddMediaError.UNSUPPORTED_LARGE_FILE;
                break;
            case UNSUPPORTED_TYPE_ERROR:
                addMediaError = AddMediaError.UNSUPPORTED_TYPE;
                break;
            case INVALID_FILE_DATA:
                addMediaError = AddMediaError.INVALID_FILE_DATA;
                break;
            case SAVE_FILE_ERROR:
                addMediaError = AddMediaError.FAILED_TO_CREATE_NEW_FILE;
                break;
            default:
                addMediaError = AddMediaError.NO_ERROR;
        }
        return addMediaError;
    }

    @Override
    public AddMediaError extractMediaError(UploadError uploadError) {
        return null;
    }
}
