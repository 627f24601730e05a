/*
 * Describes file storage for message media: creating, saving, locating, sizing, typing and
 * deleting files, and converting between File, file Uri and content Uri.
 */
package com.dortevik.android.asl.managers;

import android.net.Uri;

import com.dortevik.android.messaging.MessageMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public interface IMmsStorage {
    Uri getUri(File file);

    String getFileExtension(File file, boolean withDot);

    File getFileFromUri(Uri uri);

    long getFileSize(File file);

    Uri getContentUriFromFile(File file);

    Uri getContentUriFromFileUri(Uri uri);

    File createNewFile(MessageMedia.Type type, String extension);

    /**
     * The saveFile overloads take a stream with its stream data, a byte array or a
     * ByteArrayOutputStream, and each returns the saved File.
     */
    File saveFile(InputStream is, MessageMedia.Type type, MessageMedia.Data streamData);

    boolean isStorageDirPrivate();

    String getOomaMediaFolder();

    File saveFile(byte[] data, MessageMedia.Type type, String extension);

    File saveFile(ByteArrayOutputStream baos, MessageMedia.Type type, String extension);

    /**
     * Files can be deleted or checked either as a File or by name.
     */
    boolean deleteFile(File file);

    boolean deleteFile(String fileName);

    boolean isFileExist(String fileName);

    String getMimeType(File file);

    String getMimeType(String fileName);

    void clearStorageDirectory();
}
