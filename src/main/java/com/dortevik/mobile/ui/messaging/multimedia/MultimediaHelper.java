/*
 * Sorts mimetypes into image, video, audio and document groups, lists the types offered for
 * outgoing attachments, checks incoming ones, and opens a Uri in another app. Outgoing and
 * incoming checks share the same image, audio and document lists and differ only for video.
 * startExternalMediaViewerApp returns either SUCCESS or a string resource id for an error message.
 */
package com.dortevik.mobile.ui.messaging.multimedia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.mobile.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MultimediaHelper {

    /**
     * Result of startExternalMediaViewerApp on success. Its other results are string resource ids.
     */
    public static final int SUCCESS = 0;

    private static final String[] IMAGE_MIMETYPES = {MultimediaSupportMimetypes.Image.BMP,
                                                     MultimediaSupportMimetypes.Image.GIF,
                                                     MultimediaSupportMimetypes.Image.JPEG,
                                                     MultimediaSupportMimetypes.Image.PJPEG,
                                                     MultimediaSupportMimetypes.Image.PNG,
                                                     MultimediaSupportMimetypes.Image.WEBP,
                                                     MultimediaSupportMimetypes.Image.HEIC};
    /**
     * Video lists differ by direction. Sending offers the broad VIDEO_ALL_EXT entry, while
     * receiving is checked only against the MP4 entry.
     */
    private static final String[] VIDEO_MIMETYPES_OUT = {MultimediaSupportMimetypes.Video.VIDEO_ALL_EXT};
    private static final String[] VIDEO_MIMETYPES_IN = {MultimediaSupportMimetypes.Video.MP4};
    private static final String[] AUDIO_MIMETYPES = {MultimediaSupportMimetypes.Audio.MP4,
                                                     MultimediaSupportMimetypes.Audio.MPEG,
                                                     MultimediaSupportMimetypes.Audio.OGG,
                                                     MultimediaSupportMimetypes.Audio.FLAC,
                                                     MultimediaSupportMimetypes.Audio.WEBM,
                                                     MultimediaSupportMimetypes.Audio.WAV,
                                                     MultimediaSupportMimetypes.Audio.AMR,
                                                     MultimediaSupportMimetypes.Audio._3GPP};
    private static final String[] DOCUMENT_MIMETYPES = {MultimediaSupportMimetypes.Text.CSV,
                                                        MultimediaSupportMimetypes.Text.HTML,
                                                        MultimediaSupportMimetypes.Text.CALENDAR,
                                                        MultimediaSupportMimetypes.Text.PLAIN,
                                                        MultimediaSupportMimetypes.Text.VCARD,
                                                        MultimediaSupportMimetypes.Text.XML,
                                                        MultimediaSupportMimetypes.Application.PDF,
                                                        MultimediaSupportMimetypes.Application.RTF};

    public enum BasicMimetype {
        IMAGE, VIDEO, AUDIO, DOCUMENT
    }

    public static int startExternalMediaViewerApp(Uri uri, String mimeType, Context context) {
        // A null Uri fails before any intent is built and returns the open-failure message id.
        if (uri == null) {
            return R.string.FailedToOpenFile;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the receiving app read the Uri, which a content Uri it does not own would otherwise
        // deny.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return SystemUtils.startExternalActivity(context, intent) ? SUCCESS : R.string.ErrorNoAppsToViewFileMessage;
    }

    /**
     * Joins the lists for each requested group in argument order. For example, (VIDEO, IMAGE)
     * gives the single outgoing video entry followed by the seven image types. Passing a group
     * twice repeats its entries, and passing no arguments gives an empty array.
     */
    public static String[] getSupportedOutgoingMimetypes(BasicMimetype... mimetypes) {
        List<String> mimeTypesResult = new LinkedList<>();
        for (BasicMimetype type : mimetypes) {
            switch (type) {
                case IMAGE:
                    mimeTypesResult.addAll(Arrays.asList(IMAGE_MIMETYPES));
                    break;
                case VIDEO:
                    mimeTypesResult.addAll(Arrays.asList(VIDEO_MIMETYPES_OUT));
                    break;
                case DOCUMENT:
                    mimeTypesResult.addAll(Arrays.asList(DOCUMENT_MIMETYPES));
                    break;
                case AUDIO:
                    mimeTypesResult.addAll(Arrays.asList(AUDIO_MIMETYPES));
                    break;
            }
        }

        return mimeTypesResult.toArray(new String[mimeTypesResult.size()]);
    }

    /**
     * Works in two steps: the prefix picks a group, then the exact string must appear in that
     * group's list. For example, a video type passes only if it equals the incoming MP4 entry.
     */
    public static boolean isIncomimgMimetypeSupported(String mimetype) {
        BasicMimetype basicType = getBasicMimetype(mimetype);
        // Types whose prefix is not image, video, audio, application or text are unsupported.
        if (basicType == null) {
            return false;
        }

        switch (basicType) {
            case IMAGE:
                return isMimeTypeSupported(mimetype, IMAGE_MIMETYPES);
            case VIDEO:
                return isMimeTypeSupported(mimetype, VIDEO_MIMETYPES_IN);
            case DOCUMENT:
                return isMimeTypeSupported(mimetype, DOCUMENT_MIMETYPES);
            case AUDIO:
                return isMimeTypeSupported(mimetype, AUDIO_MIMETYPES);
            // Needed so that every path returns a value. Every BasicMimetype value is handled
            // above.
            default:
                return false;

        }
    }

    /**
     * Exact, case-sensitive string comparison against each listed entry.
     */
    private static boolean isMimeTypeSupported(String mimetype, String[] mimeTypes) {
        for (String availableMimetype : mimeTypes) {
            if (availableMimetype.equals(mimetype)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A prefix test only, so both application and text types fall into DOCUMENT. A null mimetype
     * throws NullPointerException at the first startsWith.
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
}
