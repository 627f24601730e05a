/*
 * Sorts MIME types into four broad groups and checks them against fixed lists. One method builds
 * the types offered for outgoing media, another decides whether an incoming type can be shown, and
 * a third hands a URI to another app for viewing. Incoming checks go in two steps: a prefix test
 * picks the group, then an exact string match is made against that group's list. Video uses a
 * different list for each direction, while images, audio and documents use one list for both.
 */
package com.dortevik.mobile.ui.conversation.multimedia.common;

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

    public static final int SUCCESS = 0;

    public enum BasicMimetype {
        IMAGE,
        VIDEO,
        AUDIO,
        DOCUMENT
    }

    /**
     * Entries are compared with equals in isMimeTypeSupported, so a type with added parameters or
     * different letter case does not match.
     */
    private static final String[] IMAGE_MIMETYPES = new String[]{
            MultimediaSupportMimetypes.Image.BMP,
            MultimediaSupportMimetypes.Image.GIF,
            MultimediaSupportMimetypes.Image.JPEG,
            MultimediaSupportMimetypes.Image.PJPEG,
            MultimediaSupportMimetypes.Image.PNG,
            MultimediaSupportMimetypes.Image.WEBP,
            MultimediaSupportMimetypes.Image.HEIC};

    /**
     * Outgoing video offers VIDEO_MIMETYPES_OUT, while incoming video is accepted only if it
     * matches VIDEO_MIMETYPES_IN.
     */
    private static final String[] VIDEO_MIMETYPES_OUT = new String[]{
            MultimediaSupportMimetypes.Video.VIDEO_ALL_EXT
    };

    private static final String[] VIDEO_MIMETYPES_IN = new String[]{
            MultimediaSupportMimetypes.Video.MP4};

    private static final String[] AUDIO_MIMETYPES = new String[]{
            MultimediaSupportMimetypes.Audio.MP4,
            MultimediaSupportMimetypes.Audio.MPEG,
            MultimediaSupportMimetypes.Audio.OGG,
            MultimediaSupportMimetypes.Audio.FLAC,
            MultimediaSupportMimetypes.Audio.WEBM,
            MultimediaSupportMimetypes.Audio.WAV,
            MultimediaSupportMimetypes.Audio.AMR,
            MultimediaSupportMimetypes.Audio._3GPP};

    private static final String[] DOCUMENT_MIMETYPES = new String[]{
            MultimediaSupportMimetypes.Text.CSV,
            MultimediaSupportMimetypes.Text.HTML,
            MultimediaSupportMimetypes.Text.CALENDAR,
            MultimediaSupportMimetypes.Text.PLAIN,
            MultimediaSupportMimetypes.Text.VCARD,
            MultimediaSupportMimetypes.Text.XML,
            MultimediaSupportMimetypes.Application.PDF,
            MultimediaSupportMimetypes.Application.RTF
    };

    /**
     * Concatenates the list of each requested group in argument order. Passing a group twice
     * repeats its entries, and passing no arguments gives an empty array. For example, (IMAGE,
     * AUDIO) yields the seven image entries followed by the eight audio entries.
     */
    public static String[] getSupportedOutgoingMimetypes(BasicMimetype... baseMimeType) {
        List<String> mimeTypes = new LinkedList<String>();
        for (BasicMimetype type : baseMimeType) {
            switch (type) {
                case IMAGE: {
                    mimeTypes.addAll(Arrays.asList(IMAGE_MIMETYPES));
                    break;
                }
                case VIDEO: {
                    mimeTypes.addAll(Arrays.asList(VIDEO_MIMETYPES_OUT));
                    break;
                }
                case AUDIO: {
                    mimeTypes.addAll(Arrays.asList(AUDIO_MIMETYPES));
                    break;
                }
                case DOCUMENT: {
                    mimeTypes.addAll(Arrays.asList(DOCUMENT_MIMETYPES));
                    break;
                }
                default:
                    break;
            }
        }
        return mimeTypes.toArray(new String[mimeTypes.size()]);
    }

    /**
     * Returns false for any type whose prefix matches no group. Otherwise it returns true only on
     * an exact match within that group's list. A null argument throws NullPointerException inside
     * getBasicMimetype. For example, "text/plain" maps to DOCUMENT by its prefix and is then
     * looked up in DOCUMENT_MIMETYPES.
     */
    public static boolean isIncomimgMimetypeSupported(String mimetype) {
        boolean isSupported = false;
        BasicMimetype basicMimetype = getBasicMimetype(mimetype);
        if (basicMimetype == null) {
            return false;
        }

        switch (basicMimetype) {
            case IMAGE: {
                isSupported = isMimeTypeSupported(mimetype, IMAGE_MIMETYPES);
                break;
            }
            case VIDEO: {
                isSupported = isMimeTypeSupported(mimetype, VIDEO_MIMETYPES_IN);
                break;
            }
            case AUDIO: {
                isSupported = isMimeTypeSupported(mimetype, AUDIO_MIMETYPES);
                break;
            }
            case DOCUMENT: {
                isSupported = isMimeTypeSupported(mimetype, DOCUMENT_MIMETYPES);
                break;
            }
            default:
                break;
        }
        return isSupported;
    }

    private static boolean isMimeTypeSupported(String mimetype, String[] spmimetypes) {
        for (String spmimetype : spmimetypes) {
            if (spmimetype.equals(mimetype)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a prefix test only, checked in the order image, video, audio, then application or text.
     * It does not look for the slash, so any string starting with one of these words matches.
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
     * Returns SUCCESS (0) when an activity was started, otherwise a string resource id the caller
     * can show: FailedToOpenFile for a null URI, or ErrorNoAppsToViewFileMessage when no app
     * accepted the intent.
     */
    public static int startExternalMediaViewerApp(Uri uri, String mimeType, Context context) {
        if (uri == null) {
            return R.string.FailedToOpenFile;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Lets the receiving app read the URI, which a content URI passed to another app needs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (SystemUtils.startExternalActivity(context, intent)) {
            return MultimediaHelper.SUCCESS;
        }
        return R.string.ErrorNoAppsToViewFileMessage;
    }
}
