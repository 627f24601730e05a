/*
 * Holds the name, column keys and create statement for message boxes, stored per account number
 * and extension with a box id, number, name and three integer flags.
 */
package com.dortevik.android.asl.managers.storage.tables.office;

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable;

public class MessagingBoxTable extends AccountRelationTable {

    public static final String TABLE_MESSAGE_BOX = "message_box_table";

    public static final String KEY_BOX_ID = "key_box_id";
    public static final String KEY_BOX_NUMBER = "key_box_number";
    public static final String KEY_IS_NOTIFICATION_ENABLED = "key_is_notificaiton_enabled";
    public static final String KEY_IS_COWORKERS_ENABLED = "key_is_coworkers_enabled";
    public static final String KEY_IS_SHARED = "key_is_shared";
    public static final String KEY_BOX_NAME = "key_box_name";

    /**
     * IF NOT EXISTS makes this a no-op when the table already exists, so no columns are added to
     * an older table this way.
     */
    public static final String CREATE_TABLE_MESSAGING_BOX = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE_BOX
            + " ("
            + "table_column_id" + " integer primary key AUTOINCREMENT, "
            + "account_number" + " TEXT, "
            + "account_extension" + " TEXT, "
            + KEY_BOX_ID + " TEXT, "
            + KEY_BOX_NUMBER + " TEXT, "
            + KEY_IS_NOTIFICATION_ENABLED + " INTEGER, "
            + KEY_IS_COWORKERS_ENABLED + " INTEGER, "
            + KEY_IS_SHARED + " INTEGER, "
            + KEY_BOX_NAME + " TEXT"
            + " )";

}
