/*
 * Classifies MIME type strings for chat media and opens a file in an outside viewer app. The
 * private arrays are the supported lists. Outgoing lists are joined by
 * getSupportedOutgoingMimetypes. Incoming checks first sort a type into a BasicMimetype by prefix,
 * then need an exact match in that group's array. getMediaItemType maps a MIME string to a display
 * kind, and getUiWebError converts library errors to the UI enum.
 */
package com.dortevik.mobile.ui.chat.multimedia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.chat.multimedia.web.UiWebError;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MultimediaHelper {

    /**
     * Android resource ids are never zero, so callers can tell this value from the error message
     * ids the same method returns.
     */
    public static final int SUCCESS = 0;

    private static final String[] IMAGE_MIMETYPES = {
            MultimediaSupportMimetypes.Image.BMP, MultimediaSupportMimetypes.Image.GIF,
            MultimediaSupportMimetypes.Image.JPEG, MultimediaSupportMimetypes.Image.PJPEG,
            MultimediaSupportMimetypes.Image.PNG, MultimediaSupportMimetypes.Image.WEBP,
            MultimediaSupportMimetypes.Image.HEIC};

    /**
     * Video is the only group whose two lists differ: outgoing offers the single VIDEO_ALL_EXT
     * entry, and incoming accepts only MP4.
     */
    private static final String[] VIDEO_MIMETYPES_OUT = {
            MultimediaSupportMimetypes.Video.VIDEO_ALL_EXT};
    private static final String[] VIDEO_MIMETYPES_IN = {MultimediaSupportMimetypes.Video.MP4};

    private static final String[] AUDIO_MIMETYPES = {
            MultimediaSupportMimetypes.Audio.MP4, MultimediaSupportMimetypes.Audio.MPEG,
            MultimediaSupportMimetypes.Audio.OGG, MultimediaSupportMimetypes.Audio.FLAC,
            MultimediaSupportMimetypes.Audio.WEBM, MultimediaSupportMimetypes.Audio.WAV,
            MultimediaSupportMimetypes.Audio.AMR, MultimediaSupportMimetypes.Audio._3GPP
    };

    /**
     * Text and application types share this DOCUMENT list, because getBasicMimetype sends both
     * prefixes to DOCUMENT.
     */
    private static final String[] DOCUMENT_MIMETYPES = {
            MultimediaSupportMimetypes.Text.CSV, MultimediaSupportMimetypes.Text.HTML,
            MultimediaSupportMimetypes.Text.CALENDAR, MultimediaSupportMimetypes.Text.PLAIN,
            MultimediaSupportMimetypes.Text.VCARD, MultimediaSupportMimetypes.Text.XML,
            MultimediaSupportMimetypes.Application.PDF, MultimediaSupportMimetypes.Application.RTF
    };

    /**
     * Returns SUCCESS, or a string resource id. That id is FailedToOpenFile for a null path, or
     * ErrorNoAppsToViewFileMessage when SystemUtils.startExternalActivity returns false.
     */
    public static int startExternalMediaViewerApp(Uri filepath, String mimetype, Context context) {
        if (filepath == null) {
            return R.string.FailedToOpenFile;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(filepath, mimetype);
        // Lets the receiving app read the Uri for this intent, even if the Uri points at this
        // app's own content.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (SystemUtils.startExternalActivity(context, intent)) {
            return SUCCESS;
        } else {
            return R.string.ErrorNoAppsToViewFileMessage;
        }
    }

    public enum BasicMimetype {
        IMAGE, VIDEO, AUDIO, DOCUMENT
    }

    /**
     * Joins the lists of the requested groups in argument order, so a group passed twice is added
     * twice, and no arguments gives an empty array. For example, (IMAGE, AUDIO) yields 7 image
     * types then 8 audio types, 15 entries in all.
     */
    public static String[] getSupportedOutgoingMimetypes(BasicMimetype... mimetypes) {
        List<String> result = new LinkedList<>();
        for (BasicMimetype mType : mimetypes) {
            switch (mType) {
                case IMAGE:
                    result.addAll(Arrays.asList(IMAGE_MIMETYPES));
                    break;
                case VIDEO:
                    result.addAll(Arrays.asList(VIDEO_MIMETYPES_OUT));
                    break;
                case AUDIO:
                    result.addAll(Arrays.asList(AUDIO_MIMETYPES));
                    break;
                case DOCUMENT:
                    result.addAll(Arrays.asList(DOCUMENT_MIMETYPES));
                    break;
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * mimeType must be non-null, since startsWith is called on it. For example, "font/ttf" matches
     * no prefix and returns false at once. A video type is compared only against MP4.
     */
    public static boolean isIncomimgMimetypeSupported(String mimeType) {
        BasicMimetype basicMimetype = getBasicMimetype(mimeType);
        if (basicMimetype == null) {
            return false;
        }
        switch (basicMimetype) {
            case IMAGE:
                return isMimeTypeSupported(mimeType, IMAGE_MIMETYPES);
            case VIDEO:
                return isMimeTypeSupported(mimeType, VIDEO_MIMETYPES_IN);
            case AUDIO:
                return isMimeTypeSupported(mimeType, AUDIO_MIMETYPES);
            case DOCUMENT:
                return isMimeTypeSupported(mimeType, DOCUMENT_MIMETYPES);
            default:
                return false;
        }
    }

    /**
     * Uses exact, case-sensitive equals, so a type with parameters or uppercase letters does not
     * match.
     */
    private static boolean isMimeTypeSupported(String mimetype, String[] acceptMimetypes) {
        for (String mType : acceptMimetypes) {
            if (mType.equals(mimetype)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the prefix is tested, so every text or application type lands in DOCUMENT here, and the
     * caller's list check rejects unlisted ones. Any other prefix gives null.
     */
    private static BasicMimetype getBasicMimetype(String mimetype) {
        if (mimetype.startsWith("image")) {
            return BasicMimetype.IMAGE;
        } else if (mimetype.startsWith("video")) {
            return BasicMimetype.VIDEO;
        } else if (mimetype.startsWith("audio")) {
            return BasicMimetype.AUDIO;
        } else if (mimetype.startsWith("application") || mimetype.startsWith("text")) {
            return BasicMimetype.DOCUMENT;
        }
        return null;
    }

    /**
     * Uses contains, and the order of checks decides. GIF is tested before the generic image check
     * so it gets its own kind. Null or empty input gives OTHER, and so does anything no check
     * matches.
     */
    public static MediaItemType getMediaItemType(String mimetype) {
        if (TextUtils.isEmpty(mimetype)) {
            return MediaItemType.MEDIA_TYPE_OTHER;
        }
        if (mimetype.contains(MultimediaSupportMimetypes.Image.GIF)) {
            return MediaItemType.MEDIA_TYPE_GIF;
        }
        if (mimetype.contains("image")) {
            return MediaItemType.MEDIA_TYPE_IMAGE;
        }
        if (mimetype.contains("audio")) {
            return MediaItemType.MEDIA_TYPE_AUDIO;
        }
        if (mimetype.contains("video")) {
            return MediaItemType.MEDIA_TYPE_VIDEO;
        }
        if (mimetype.contains(MultimediaSupportMimetypes.Text.PLAIN)) {
            return MediaItemType.MEDIA_TYPE_TEXT;
        }
        if (mimetype.contains(MultimediaSupportMimetypes.Application.PDF)) {
            return MediaItemType.MEDIA_TYPE_PDF;
        }
        return MediaItemType.MEDIA_TYPE_OTHER;
    }

    /**
     * Maps five values one to one. Any other WebError throws IllegalArgumentException, so each new
     * library value needs a case here.
     */
    public static UiWebError getUiWebError(WebError webError) {
        switch (webError) {
            case UNABLE_CONNECTION:
                return UiWebError.UNABLE_CONNECTION;
            case AIRPLANE_CONNECTION:
                return UiWebError.AIRPLANE_CONNECTION;
            case NO_NETWORK_CONNECTION:
                return UiWebError.NO_NETWORK_CONNECTION;
            case INSUFFICIENT_STORAGE:
                return UiWebError.INSUFFICIENT_STORAGE;
            case MONTHLY_LIMIT_REACHED:
                return UiWebError.MONTHLY_LIMIT_REACHED;
            default:
                throw new IllegalArgumentException("Incorrect converting WebError to UiWebError");
        }
    }
}
