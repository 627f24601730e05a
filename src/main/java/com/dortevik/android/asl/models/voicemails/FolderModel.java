/*
 * Holds one voicemail folder's paging state as a plain mutable bean that the storage layer saves
 * and loads as a SQLite row. The ModelInterface methods tell that layer where the row goes: the
 * SQLITE_DB storage type, the "folders" namespace, the folder_table table and a converter that
 * maps fields to columns. getId returns whatever setId stored. A new instance has id 0, zero
 * counts and null strings until the setters run.
 */
package com.dortevik.android.asl.models.voicemails;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.FolderConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;

/**
 * Paging state of a voicemail folder (name, current page, message and new-message counts) for an
 * account login and extension, stored in folder_table.
 */
public class FolderModel implements ModelInterface {

    /**
     * Row id; it stays 0 until setId is called.
     */
    private int id;
    private String name;
    /**
     * No setter checks its value, so any int, negative ones included, is stored as given, and so
     * are null account and extension strings.
     */
    private int currentPage;
    private int messages;
    private int newMessages;
    private String accountLogin;
    private String extension;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /** Count of messages in the folder. */
    public int getMessages() {
        return messages;
    }

    public void setMessages(int messages) {
        this.messages = messages;
    }

    public int getNewMessages() {
        return newMessages;
    }

    public void setNewMessages(int newMessages) {
        this.newMessages = newMessages;
    }

    public String getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "folders";
    }

    @Override
    public String getDbTable() {
        return "folder_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        // Each call builds a new converter, so no converter instance is shared between models.
        return new FolderConverter();
    }

    @Override
    public int getId() {
        return id;
    }
}
