/*
 * Decides whether a MIME type string is one the library accepts. It first sorts the string into a
 * broad group by its leading base type, then looks for an exact match in that group's fixed list.
 * The nested Image, Video, Audio, Text and Application classes build each constant as base type,
 * separator and subtype, and they hold the private lists that the check reads. Text and
 * application types share one DOCUMENT group, so both lists are searched for that group.
 */
package com.dortevik.android.asl.multimedia;

/**
 * Class contains data about all supported types on device
 * All supported mimetypes declared in nested classes
 *
 */
@SuppressWarnings("unused")
public final class MultimediaSupportMimetypes {

	public static final String TYPE_SEPARATOR = "/";
	private static final String ALL_EXTENSIONS = TYPE_SEPARATOR + "*";
	public static final String BASE_TYPE_TEXT = "text";
	public static final String BASE_TYPE_APPLICATION = "application";
	public static final String BASE_TYPE_IMAGE = "image";
	public static final String BASE_TYPE_VIDEO = "video";
	public static final String BASE_TYPE_AUDIO = "audio";

	public static boolean isMimeTypeSupported(String mimeType) {

		final MultimediaSupportMimetypes.BasicMimetype basicMimetype = getBasicMimetype(mimeType);
		if (basicMimetype == null) {
			return false;
		}

		switch (basicMimetype) {
			case IMAGE:
				return isMimeTypeSupported(mimeType, Image.SUPPORTED_TYPES);
			case VIDEO:
				return isMimeTypeSupported(mimeType, Video.SUPPORTED_TYPES);
			case DOCUMENT:
				// DOCUMENT covers both the application and text prefixes, so text/plain fails the
				// application list and then succeeds on the text list.
				return isMimeTypeSupported(mimeType, Application.SUPPORTED_TYPES) || isMimeTypeSupported(mimeType, Text.SUPPORTED_TYPES);
			case AUDIO:
				return isMimeTypeSupported(mimeType, Audio.SUPPORTED_TYPES);
		}
		return false;
	}

	/**
	 * Matches on prefix only, so mimeType must be non-null and lower case; audio/mpeg gives AUDIO,
	 * while IMAGE/png or model/gltf give null.
	 */
	public static BasicMimetype getBasicMimetype(String mimeType) {

		if (mimeType.startsWith(BASE_TYPE_IMAGE)) {
			return BasicMimetype.IMAGE;
		} else if (mimeType.startsWith(BASE_TYPE_VIDEO)) {
			return BasicMimetype.VIDEO;
		} else if (mimeType.startsWith(BASE_TYPE_AUDIO)) {
			return BasicMimetype.AUDIO;
		} else if (mimeType.startsWith(BASE_TYPE_APPLICATION) || mimeType.startsWith(BASE_TYPE_TEXT)) {
			return BasicMimetype.DOCUMENT;
		}
		return null;
	}

	/**
	 * Linear scan with case-sensitive equals, so a value with parameters such as text/plain;
	 * charset=utf-8 is not matched.
	 */
	private static boolean isMimeTypeSupported(String mimeType, String[] types) {
		for (String type : types) {
			if (type.equals(mimeType)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Enum that groups mimetypes
	 */
	public enum BasicMimetype {
		IMAGE, VIDEO, AUDIO, DOCUMENT
	}


	public static final class Image {

		public static final String IMAGE_ALL_EXT = BASE_TYPE_IMAGE + ALL_EXTENSIONS;

		public static final String BMP = BASE_TYPE_IMAGE + TYPE_SEPARATOR + "bmp";
		public static final String GIF = BASE_TYPE_IMAGE + TYPE_SEPARATOR + "gif";
		public static final String JPEG = BASE_TYPE_IMAGE + TYPE_SEPARATOR + "jpeg";
		public static final String PJPEG = BASE_TYPE_IMAGE + TYPE_SEPARATOR + "pjpeg";
		public static final String PNG = BASE_TYPE_IMAGE + TYPE_SEPARATOR + "png";
		public static final String WEBP = BASE_TYPE_IMAGE + TYPE_SEPARATOR + "webp";
		public static final String HEIC = BASE_TYPE_IMAGE + TYPE_SEPARATOR + "heic";

		private static final String[] SUPPORTED_TYPES = {
				BMP,
				GIF,
				JPEG,
				PJPEG,
				PNG,
				WEBP,
				HEIC
		};
	}

	public static final class Video {

		public static final String VIDEO_ALL_EXT = BASE_TYPE_VIDEO + ALL_EXTENSIONS;

		public static final String MP4 = BASE_TYPE_VIDEO + TYPE_SEPARATOR + "mp4";

		private static final String[] SUPPORTED_TYPES = {
				MP4
		};
	}

	public static final class Audio {

		/**
		 * Differs from Video.MP4 only by its base type, so audio/mp4 and video/mp4 fall into
		 * different groups.
		 */
		public static final String MP4 = BASE_TYPE_AUDIO + TYPE_SEPARATOR + "mp4";
		public static final String MPEG = BASE_TYPE_AUDIO + TYPE_SEPARATOR + "mpeg";
		public static final String OGG = BASE_TYPE_AUDIO + TYPE_SEPARATOR + "ogg";
		public static final String FLAC = BASE_TYPE_AUDIO + TYPE_SEPARATOR + "flac";
		public static final String WEBM = BASE_TYPE_AUDIO + TYPE_SEPARATOR + "webm";
		public static final String WAV = BASE_TYPE_AUDIO + TYPE_SEPARATOR + "wav";
		public static final String AMR = BASE_TYPE_AUDIO + TYPE_SEPARATOR + "amr";
		public static final String _3GPP = BASE_TYPE_AUDIO + TYPE_SEPARATOR + "3gpp";

		private static final String[] SUPPORTED_TYPES = {
				MP4,
				MPEG,
				OGG,
				FLAC,
				WEBM,
				WAV,
				AMR,
				_3GPP
		};
	}

	public static final class Text {

		public static final String CSV = BASE_TYPE_TEXT + TYPE_SEPARATOR + "csv";
		public static final String HTML = BASE_TYPE_TEXT + TYPE_SEPARATOR + "html";
		public static final String CALENDAR = BASE_TYPE_TEXT + TYPE_SEPARATOR + "calendar";
		public static final String PLAIN = BASE_TYPE_TEXT + TYPE_SEPARATOR + "plain";
		public static final String VCARD = BASE_TYPE_TEXT + TYPE_SEPARATOR + "vcard";
		public static final String XML = BASE_TYPE_TEXT + TYPE_SEPARATOR + "xml";

		private static final String[] SUPPORTED_TYPES = {
				CSV,
				HTML,
				CALENDAR,
				PLAIN,
				VCARD,
				XML
		};

	}

	public static final class Application {
		public static final String PDF = BASE_TYPE_APPLICATION + TYPE_SEPARATOR + "pdf";
		public static final String RTF = BASE_TYPE_APPLICATION + TYPE_SEPARATOR + "rtf";

		private static final String[] SUPPORTED_TYPES = {
				PDF,
				RTF
		};
	}
}
