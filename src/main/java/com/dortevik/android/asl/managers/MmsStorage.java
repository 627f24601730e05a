/*
 * Stores message media as files on the device: it picks a storage directory by media type and
 * platform version, builds a timestamped file name from an extension, and copies incoming streams
 * or byte arrays into that file. Every save path goes through createNewFile or
 * createNewFileWithExtension, then getStorageDir, then createFileName, so each new file lands in
 * the directory for its type, and that directory is created on demand. It also converts between
 * files, file URIs and content URIs, resolves MIME types and extensions through MimeTypeMap, and
 * clears the storage directories recursively. The only state is the context and the optional
 * subdirectory name, both fixed at construction.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.dortevik.android.asl.localization.manager.ILocalizationManager;
import com.dortevik.android.asl.network.StreamUtils;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.messaging.MessageMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class MmsStorage implements IMmsStorage {

    /**
     * Used for MEDIA only at or below Q, under the public Pictures directory.
     */
    private final static String FOLDER_NAME_EXTERNAL_OOMA = "Ooma Office";
    /**
     * Used under the app files directory for thumbnails, and for MEDIA above Q.
     */
    private final static String FOLDER_NAME_INTERNAL_OOMA = "Ooma Office Private";
    /**
     * getFilePrefix picks one of these four prefixes from the MIME category of the extension.
     */
    private final static String FILE_NAME_AUDIO_PREFIX = "AUDIO_";
    private final static String FILE_NAME_VIDEO_PREFIX = "VIDEO_";
    private final static String FILE_NAME_IMG_PREFIX = "IMG_";
    private final static String FILE_NAME_FILE_PREFIX = "FILE_";
    private final static String LOG_TAG = MmsStorage.class.getSimpleName() + ": ";

    private final Context mContext;
    /**
     * Optional; when it is non-empty, getPath appends it as a subdirectory under the folder name.
     */
    private final String mStorageDirectory;

    public MmsStorage(Context context, String storageDirectory) {
        mContext = context;
        mStorageDirectory = storageDirectory;
    }

    /**
     * Only a path is built here; nothing is created on disk. Returns null when MimeTypeMap knows
     * no extension for the MIME type or no storage directory is available.
     */
    @Override
    public File createNewFile(MessageMedia.Type type, String mimeType) {
        String extension = getExtensionFromMimetype(mimeType);

        if (TextUtils.isEmpty(extension)) {
            return null;
        }

        return createNewFileWithExtension(type, extension);
    }

    /**
     * replaceAll takes a regex, where a bare "." would match any character, so the dot is quoted.
     * Every dot is removed and the result lowercased, so ".JPG" and "jpg" both become "jpg".
     */
    private String normalizeExtension(String extension) {
        return extension.replaceAll(Pattern.quote("."), "").toLowerCase();
    }

    @Override
    public File saveFile(InputStream inputStream, MessageMedia.Type type, MessageMedia.Data data) {
        if (data == null) {
            return null;
        }

        String extension = data.getExtension();

        if (TextUtils.isEmpty(extension)) {
            return null;
        }

        // The extension from data is normalized here, unlike the MIME-based path, where
        // MimeTypeMap already supplies a bare extension.
        File outputFile = createNewFileWithExtension(type, normalizeExtension(extension));
        FileOutputStream outputStream = null;

        if (outputFile != null) {
            try {
                outputStream = new FileOutputStream(outputFile);
                StreamUtils.writeInputStream(inputStream, outputStream);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partly written file so that a truncated copy is not left in storage.
                outputFile.delete();
                outputFile = null;
            } finally {
                StreamUtils.closeOutputStream(outputStream);
                StreamUtils.closeInputStream(inputStream);
            }
        } else {
            // Once the extension check passes, the input stream is closed whether or not a target
            // file could be made.
            StreamUtils.closeInputStream(inputStream);
        }

        // Success requires the copy to finish without an IOException and the file to exist
        // afterwards.
        return isFileExist(outputFile) ? outputFile : null;
    }

    @Override
    @Nullable
    public File saveFile(ByteArrayOutputStream outputStream, MessageMedia.Type type, String mimeType) {
        // result comes from File.createNewFile, so the file is returned only when this call
        // created it and the write then finished without an IOException.
        File createdFile = createNewFile(type, mimeType);
        FileOutputStream fo = null;
        boolean result = false;

        if (createdFile == null) {
            return null;
        }

        try {
            result = createdFile.createNewFile();
            fo = new FileOutputStream(createdFile);
            fo.write(outputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            StreamUtils.closeOutputStream(fo);
        }

        return result ? createdFile : null;
    }


    @Override
    public File saveFile(byte[] images, MessageMedia.Type type, String mimeType) {
        // Same flow as the ByteArrayOutputStream overload, writing the array directly.
        File createdFile = createNewFile(type, mimeType);
        FileOutputStream fo = null;
        boolean result = false;

        if (createdFile == null) {
            return null;
        }

        try {
            result = createdFile.createNewFile();
            fo = new FileOutputStream(createdFile);
            fo.write(images);
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            StreamUtils.closeOutputStream(fo);
        }

        return result ? createdFile : null;
    }

    @Override
    public boolean isFileExist(String uri) {
        try {
            // Any open that does not throw FileNotFoundException counts as existing, including one
            // that returns a null descriptor. A descriptor that is returned is closed at once,
            // because it is only used as a probe.
            ParcelFileDescriptor descriptor = mContext.getContentResolver().openFileDescriptor(Uri.parse(uri), "r");
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public File getFileFromUri(Uri uri) {
        // Only the path part of the URI is used, so the result is meaningful for file URIs; it is
        // null when the URI has no path.
        String path = uri.getPath();
        return path != null ? new File(path) : null;
    }

    @Override
    public Uri getContentUriFromFileUri(Uri uri) {
        File file = getFileFromUri(uri);
        // FileProvider is only asked for a URI once the file exists and is readable; otherwise the
        // result is null.
        if (file != null && file.exists() && file.canRead()) {
            return getContentUriFromFile(file);
        }
        return null;
    }

    @Override
    public Uri getContentUriFromFile(File file) {
        // The file must lie under a path configured for this provider authority, or FileProvider
        // rejects it.
        return FileProvider.getUriForFile(mContext.getApplicationContext(), "com.dortevik.office2.provider", file);
    }

    @Override
    public Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    @Override
    public String getMimeType(File file) {
        // Looks up the extension without a leading dot.
        return getMimeType(getFileExtension(file, false));
    }

    @Override
    public String getMimeType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        // The extension is lowercased before lookup. The result is null for an empty extension or
        // one that the map does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    @Override
    public long getFileSize(File file) {
        return file.length();
    }

    @Override
    public boolean deleteFile(String uri) {
        return deleteFile(getFileFromUri(Uri.parse(uri)));
    }

    @Override
    public boolean deleteFile(File file) {
        // A null or missing file yields false without calling delete.
        return isFileExist(file) && file.delete();
    }

    @Override
    public String getFileExtension(File file, boolean addDot) {
        // The text after the last dot of the whole path is the fallback when the URL-based lookup
        // gives nothing. For example, "/dir/IMG_1.png" gives "png", or ".png" with addDot.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        if (TextUtils.isEmpty(extension)) {
            String path = file.getPath();
            int extensionDotPosition = path.lastIndexOf('.');
            if (extensionDotPosition != -1 && extensionDotPosition + 1 < path.length()) {
                extension = path.substring(extensionDotPosition + 1);
            }
        }

        return addDot ? ".".concat(extension) : extension;
    }

    @Override
    public boolean isStorageDirPrivate() {
        // Mirrors getStorageDir, which puts MEDIA in the app files directory only above Q.
        return isVersionLaterQ();
    }

    @Override
    public void clearStorageDirectory() {
        // Thumbnails always live in the app files directory, so they are always cleared.
        clearStorageDirectory(MessageMedia.Type.THUMBNAIL);
        if (isStorageDirPrivate()) {
            // We shouldn't delete files from shared storage
            clearStorageDirectory(MessageMedia.Type.MEDIA);
        }
    }

    @Nullable
    @Override
    public String getOomaMediaFolder() {
        // Resolving the directory also creates it if needed; the result is null when it is
        // unavailable.
        File dir = getStorageDir(MessageMedia.Type.MEDIA, mContext);
        return dir == null ? null : dir.getPath();
    }

    private void clearStorageDirectory(MessageMedia.Type type) {
        File dir = getStorageDir(type, mContext);
        if (dir == null) {
            return;
        }

        try {
            // Files are deleted first, then each directory after its children, including dir
            // itself; getStorageDir recreates it on the next use. The first IOException ends the
            // walk, and it is only logged, so the remaining entries stay.
            Files.walkFileTree(dir.toPath(), new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    ASLog.d("MmsStorage: deleting file at " + file);
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    ASLog.d("MmsStorage: deleting directory at " + dir);
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }

            });
        } catch (IOException e) {
            ASLog.e("MmsStorage: Could not delete storage directory", e);
        }
    }

    private String getExtensionFromMimetype(String mimetype) {
        String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
        // Maps an empty result to null so that callers test a single case.
        return TextUtils.isEmpty(extensionFromMimeType) ? null : extensionFromMimeType;
    }

    private boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    private File createNewFileWithExtension(MessageMedia.Type type, String extension) {
        File dir = getStorageDir(type, mContext);
        if (dir != null) {
            // Builds a path only; the caller creates or opens the file.
            return new File(dir, createFileName(extension));
        }
        return null;
    }

    private String createFileName(String extension) {
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        ILocalizationManager localizationManager = (ILocalizationManager) ServiceManager.getInstance().getManager("localization");
        // The name follows the form PREFIX_yyyyMMdd_HHmmss_SSS.ext in UTC, with the locale taken
        // from the localization manager. Two calls within the same millisecond for the same
        // extension produce the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", localizationManager.getCurrentAppLocale());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return getFilePrefix(extension).concat(dateFormat.format(date)).concat(".").concat(extension);
    }

    private String getFilePrefix(String extension) {
        // The MIME type is matched by substring in the order audio, video, image. For example,
        // "mp4" maps to "video/mp4" and gets VIDEO_. Unknown extensions and other MIME types fall
        // through to FILE_.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(normalizeExtension(extension));
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.contains("audio")) {
                return FILE_NAME_AUDIO_PREFIX;
            } else if (mimeType.contains("video")) {
                return FILE_NAME_VIDEO_PREFIX;
            } else if (mimeType.contains("image")) {
                return FILE_NAME_IMG_PREFIX;
            }
        }

        return FILE_NAME_FILE_PREFIX;
    }

    private String getPath(String childPath) {
        // Without a subdirectory this returns the folder name alone; otherwise it returns
        // "<folder>/<subdir>".
        if (TextUtils.isEmpty(mStorageDirectory)) {
            return childPath;
        }
        return childPath + '/' + mStorageDirectory;
    }

    private File getStorageDir(MessageMedia.Type type, Context context) {
        File storageDir = null;

        // MEDIA above Q goes to the app files directory. MEDIA at or below Q goes to public
        // Pictures, and only when external storage is mounted. Every other type goes to the app
        // files directory.
        if (MessageMedia.Type.MEDIA.equals(type)) {
            if (isVersionLaterQ()) {
                // context.getFilesDir() may be different from "/data/data/<packagename>/files" but
                // still accessible both for File (for all Android versions) and if shared file
                // needes to be opened with Intent.
                storageDir = new File(context.getFilesDir(), getPath(FOLDER_NAME_INTERNAL_OOMA));
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getPath(FOLDER_NAME_EXTERNAL_OOMA));
                }
            }
        } else {
            storageDir = new File(context.getFilesDir(), getPath(FOLDER_NAME_INTERNAL_OOMA));
        }

        // mkdirs runs only when the directory is missing. The result is null when it cannot be
        // created or when no candidate was chosen.
        if (storageDir != null && (storageDir.exists() || storageDir.mkdirs())) {
            ASLog.d(LOG_TAG + "created directory " + storageDir.getAbsolutePath());
            return storageDir;
        } else {
            ASLog.e(LOG_TAG + "failed to create directory");
        }

        return null;
    }

    private static boolean isVersionLaterQ() {
        // True only for API levels strictly above Q.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }
}
