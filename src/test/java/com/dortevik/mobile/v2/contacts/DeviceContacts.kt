/*
 * Serves the contacts authority in tests from an in-memory SQLite database. Inserts go to two
 * tables, raw contacts and their data rows, and queries read two views built over them, contacts
 * and data. install registers the provider and must come before addContact, which writes through
 * the application's content resolver. Each insert notifies the contacts authority and each query's
 * cursor watches it, so the app's observers see new contacts. Updates and deletes change nothing
 * and return 0.
 */
package com.dortevik.mobile.v2.contacts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The device's contacts (the system contacts provider, which Robolectric does not have): raw
 * contacts and their data rows in SQLite, read through the Data and Contacts views the app
 * queries, where each raw contact is its own contact, named by its structured-name row.
 */
class DeviceContactsProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // Passing null creates a database in memory, so each installed provider starts empty.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, custom_ringtone TEXT)")
        // Generic columns data1 to data15 follow the platform's Data columns: a name row keeps its
        // display name in data1, and a phone row its number in data1 and its type in data2.
        db.execSQL("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, " +
            (1..15).joinToString(", ") { "data$it TEXT" } + ")")
        // A subquery giving raw contact r's name from its structured-name row; it yields null when
        // r has no such row.
        val name = "(SELECT n.data1 FROM data_rows n WHERE n.raw_contact_id = r._id AND n.mimetype = '${StructuredName.CONTENT_ITEM_TYPE}')"
        // Yields 1 when r has at least one phone row and 0 otherwise.
        val hasPhone = "CAST((SELECT COUNT(*) > 0 FROM data_rows p WHERE p.raw_contact_id = r._id AND p.mimetype = '${Phone.CONTENT_ITEM_TYPE}') AS INTEGER)"
        // Each raw contact is a contact with the same id and the lookup key 'key' followed by that
        // id, so raw contact 3 gets key3. Both name columns carry the same name.
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, 'key' || r._id AS lookup, $name AS display_name, " +
            "$name AS display_name_alt, $hasPhone AS has_phone_number, r.custom_ringtone AS custom_ringtone FROM raw_contacts r")
        // Each data row gets its contact's columns joined in, with contact_id equal to its raw
        // contact id.
        db.execSQL("CREATE VIEW data AS SELECT d.*, d.raw_contact_id AS contact_id, c.lookup AS lookup, c.display_name AS display_name, " +
            "c.display_name_alt AS display_name_alt, c.has_phone_number AS has_phone_number, c.custom_ringtone AS custom_ringtone " +
            "FROM data_rows d JOIN contacts c ON c._id = d.raw_contact_id")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val segments = uri.pathSegments
        val cursor = when {
            segments.firstOrNull() == "data" -> db.query("data", projection, selection, args, null, null, sort)
            // Lookup URIs take the form contacts/lookup/key/id. For contacts/lookup/key3/3 the row
            // with _id 3 is selected; for contacts/lookup/key3 the lookup column must equal key3.
            // A numeric id wins over the key.
            segments.firstOrNull() == "contacts" && segments.getOrNull(1) == "lookup" -> {
                val id = segments.getOrNull(3)?.toLongOrNull()
                val key = segments.getOrNull(2)
                db.query("contacts", projection, if (id != null) "_id = ?" else "lookup = ?", arrayOf(id?.toString() ?: key), null, null, null)
            }
            segments.firstOrNull() == "contacts" -> db.query("contacts", projection, selection, args, null, null, sort)
            segments.firstOrNull() == "phone_lookup" -> {
                // Keeps at most the last ten digits of the looked-up number and matches phone rows
                // whose stored number, stripped of spaces, dashes and parentheses, ends with them.
                // Looking up +1 (212) 555-0122 gives 2125550122, which the stored +12125550122
                // matches.
                val digits = segments.last().filter(Char::isDigit).takeLast(10)
                db.query("data", projection, "mimetype = ? AND replace(replace(replace(replace(data1, ' ', ''), '-', ''), '(', ''), ')', '') LIKE ?",
                    arrayOf(Phone.CONTENT_ITEM_TYPE, "%$digits"), null, null, null)
            }
            else -> MatrixCursor(projection ?: arrayOf("_id"))
        }
        // Every cursor watches the whole contacts authority, so any insert below tells it to
        // refresh.
        cursor.setNotificationUri(context!!.contentResolver, ContactsContract.AUTHORITY_URI)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Writes to the data path go to the data_rows table, because data is a read-only view.
        val table = when (uri.pathSegments.firstOrNull()) {
            "raw_contacts" -> "raw_contacts"
            "data" -> "data_rows"
            else -> throw IllegalArgumentException("cannot insert into $uri")
        }
        // With empty values, a raw_contacts insert needs a column to name; custom_ringtone lets
        // SQLite add a row of nulls, as addContact's empty ContentValues does.
        val id = db.insert(table, if (table == "raw_contacts") "custom_ringtone" else null, values ?: ContentValues())
        context!!.contentResolver.notifyChange(ContactsContract.AUTHORITY_URI, null)
        // The returned URI ends with the new row id, which addContact parses as the raw contact
        // id.
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null

    companion object {
        /** Installs the provider under the contacts authority. */
        fun install(): DeviceContactsProvider =
            Robolectric.setupContentProvider(DeviceContactsProvider::class.java, ContactsContract.AUTHORITY)

        /** Adds a contact as the device's contacts app does: a raw contact, its name and its numbers. */
        fun addContact(displayName: String, vararg numbers: String): Long {
            val resolver = RuntimeEnvironment.getApplication().contentResolver
            // The raw contact is inserted first, because its id ties each data row below to it.
            val raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, ContentValues())!!)
            resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                put(ContactsContract.Data.RAW_CONTACT_ID, raw)
                put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                put(StructuredName.DISPLAY_NAME, displayName)
                // The given name is the text before the first space, and the family name the text
                // after it, or empty: "Bob Baker" gives Bob and Baker, while "Cher" gives Cher and
                // an empty family name.
                put(StructuredName.GIVEN_NAME, displayName.substringBefore(' '))
                put(StructuredName.FAMILY_NAME, displayName.substringAfter(' ', ""))
            })
            numbers.forEachIndexed { i, number ->
                resolver.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                    put(ContactsContract.Data.RAW_CONTACT_ID, raw)
                    put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    put(Phone.NUMBER, number)
                    // The first number is stored as mobile and each later one as work.
                    put(Phone.TYPE, if (i == 0) Phone.TYPE_MOBILE else Phone.TYPE_WORK)
                })
            }
            return raw
        }
    }
}
