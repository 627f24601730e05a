/*
 * Only a drop statement for the folder table, which runs without error when the table is absent.
 */
package com.dortevik.android.asl.managers.storage.tables;

public class FolderTable extends AccountRelationTable {

    public static final String DROP_TABLE_FOLDER = "DROP TABLE IF EXISTS " + FolderTable.TABLE_FOLDER + ";";

    private static final String TABLE_FOLDER = "folder_table";

}
