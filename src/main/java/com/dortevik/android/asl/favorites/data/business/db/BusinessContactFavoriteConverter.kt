/*
 * Maps business-contact favorite models to and from SQLite rows. A cursor row becomes a model, a
 * model becomes ContentValues for its three text columns, and a model becomes a where clause with
 * arguments matching account, extension and contact id.
 */
package com.dortevik.android.asl.favorites.data.business.db

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable
import com.dortevik.android.asl.models.ModelInterface

class BusinessContactFavoriteConverter : IDbModelConverter {

    override fun convert(cursor: Cursor?): ModelInterface? {
        // A null cursor yields null; the row id column is not read, so models built here keep the
        // invalid dbId.
        return cursor?.let {
            val login =
                it.getString(it.getColumnIndex(AccountRelationTable.KEY_ACCOUNT_NUMBER))
            val extension =
                it.getString(it.getColumnIndex(AccountRelationTable.KEY_ACCOUNT_EXTENSION))
            val contactId =
                it.getString(it.getColumnIndex(BusinessContactFavoriteTable.KEY_CONTACT_ID))

            BusinessContactFavoriteDbModel.createEmptyModel(login, extension, contactId)
        }
    }

    override fun convert(model: ModelInterface?): ContentValues {

        val contentValues = ContentValues()

        // Any other model type, or null, makes this cast throw.
        val dbModel = model as BusinessContactFavoriteDbModel

        contentValues.put(AccountRelationTable.KEY_ACCOUNT_NUMBER, dbModel.account)
        contentValues.put(AccountRelationTable.KEY_ACCOUNT_EXTENSION, dbModel.extension)
        contentValues.put(BusinessContactFavoriteTable.KEY_CONTACT_ID, dbModel.contactId)
        return contentValues
    }

    override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>> {

        val dbModel = (model as BusinessContactFavoriteDbModel)

        var whereClause =
            "${AccountRelationTable.KEY_ACCOUNT_NUMBER} =? AND ${AccountRelationTable.KEY_ACCOUNT_EXTENSION} =? AND ${BusinessContactFavoriteTable.KEY_CONTACT_ID} =? "

        val whereCluseArgs = ArrayList<String>()
        whereCluseArgs.add(dbModel.account)
        whereCluseArgs.add(dbModel.extension)
        whereCluseArgs.add(dbModel.contactId)

        // Arguments follow the placeholder order, e.g. account "100", extension "7", contact "c1"
        // gives ["100", "7", "c1"].
        return Pair(whereClause, whereCluseArgs.toTypedArray())
    }

}
