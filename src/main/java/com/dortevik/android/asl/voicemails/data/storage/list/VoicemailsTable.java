/*
 * Defines the SQLite schema for stored voicemails: the table name, the column-name constants that
 * other code uses to read and write rows, and the CREATE and DROP statements built from them. The
 * account_number, account_extension and vmboxes_id columns, plus the autoincrement table_column_id
 * key, are written as literals in the CREATE statement rather than taken from constants here. The
 * new and transcribed flags and the date are INTEGER columns; the rest are TEXT.
 */
package com.dortevik.android.asl.voicemails.data.storage.list;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

public class VoicemailsTable extends AccountRelationTable {

    public static final String TABLE_VOICEMAILS = "voicemail_table";

    public static final String KEY_VOICEMAILS_WEB_ID_NAME = "voicemail_web_id_name";

    public static final String KEY_VOICEMAILS_REMOTE_NAME = "voicemail_remote_name";

    public static final String KEY_VOICEMAILS_IS_NEW = "voicemail_is_new";

    public static final String KEY_VOICEMAILS_DURATION = "voicemail_duration";

    public static final String KEY_VOICEMAILS_REMOTE_NUMBER = "voicemail_remote_number";

    public static final String KEY_VOICEMAILS_DATE = "voicemail_date";

    public static final String KEY_VOICEMAILS_URL = "voicemail_url";

    public static final String KEY_VOICEMAILS_IS_TRANSCRIBED = "voicemail_is_transcribed";

    public static final String KEY_VOICEMAILS_SENDER_VISIBLE_NAME = "voicemail_sender_visible_name";

    public static final String KEY_VOICEMAILS_SENDER_LOOKUP_KEY = "voicemail_sender_lookup_key";

    public static final String KEY_VOICEMAILS_SENDER_CONTACT_TYPE = "voicemail_sender_contact_name";

    /**
     * IF NOT EXISTS turns the statement into a no-op when the table is already present, so it can
     * run on every database open. Column order here is the order SQLite uses for SELECT *.
     */
    public static final String CREATE_TABLE_VOICEMAILS = "CREATE TABLE IF NOT EXISTS " + TABLE_VOICEMAILS +
            "(table_column_id integer primary key AUTOINCREMENT,"  +
            "account_number" + " TEXT, " +
            "account_extension" + " TEXT, " +
            KEY_VOICEMAILS_WEB_ID_NAME + " TEXT, " +
            KEY_VOICEMAILS_REMOTE_NAME + " TEXT, " +
            KEY_VOICEMAILS_IS_NEW + " INTEGER, " +
            KEY_VOICEMAILS_DURATION + " TEXT, " +
            KEY_VOICEMAILS_REMOTE_NUMBER + " TEXT, " +
            KEY_VOICEMAILS_DATE + " INTEGER, " +
            KEY_VOICEMAILS_URL + " TEXT, " +
            "vmboxes_id" + " TEXT, " +
            KEY_VOICEMAILS_SENDER_VISIBLE_NAME + " TEXT, " +
            KEY_VOICEMAILS_SENDER_LOOKUP_KEY + " TEXT, " +
            KEY_VOICEMAILS_SENDER_CONTACT_TYPE + " TEXT, " +
            KEY_VOICEMAILS_IS_TRANSCRIBED + " INTEGER" +
            ")";

    /**
     * There is no IF EXISTS guard, so this must only run when the table exists; otherwise SQLite
     * reports that there is no such table.
     */
    public static final String DROP_TABLE_VOICEMAILS = "DROP TABLE " + TABLE_VOICEMAILS + ";";
}
