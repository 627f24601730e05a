/*
 * Holds the column names and the CREATE TABLE IF NOT EXISTS statement for the table of stored
 * devices, with each row tied to an account number and extension.
 */
package com.dortevik.android.asl.managers.storage.tables

object DeviceTable : AccountRelationTable() {
    const val TABLE_NAME = "table_device"

    const val KEY_DEVICE_TYPE = "device_type"

    const val KEY_DEVICE_SIP_USERNAME = "device_sip_username"

    const val KEY_DEVICE_ID = "device_id"

    const val KEY_DEVICE_OWNER_ID = "device_owner_id"

    const val KEY_DEVICE_ENABLED = "device_enabled"

    const val KEY_DEVICE_REVISION = "device_revision"

    const val KEY_DEVICE_NAME = "device_name"

    /**
     * The enabled flag is the only INTEGER device column; every other device value is stored as
     * TEXT.
     */
    private const val TABLE_COLUMNS = "table_column_id integer primary key AUTOINCREMENT, account_number TEXT, account_extension TEXT" +
        ", ${KEY_DEVICE_TYPE} TEXT, ${KEY_DEVICE_SIP_USERNAME} TEXT" +
        ", ${KEY_DEVICE_ID} TEXT, ${KEY_DEVICE_OWNER_ID} TEXT" +
        ", ${KEY_DEVICE_ENABLED} INTEGER,${KEY_DEVICE_REVISION} TEXT, ${KEY_DEVICE_NAME} TEXT"

    /**
     * IF NOT EXISTS lets this statement run again against a database that already has the table
     * without raising an error.
     */
    const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
        "$TABLE_COLUMNS);"
}
