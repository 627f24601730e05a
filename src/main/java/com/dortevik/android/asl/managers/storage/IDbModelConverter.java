package com.dortevik.android.asl.managers.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.models.ModelInterface;

/**
 * Converts a model to a table row and back, and builds the where clause (with its arguments) that
 * selects the model's row.
 */
public interface IDbModelConverter {

    ContentValues convert(ModelInterface model);

    ModelInterface convert(Cursor cursor) throws DataCorruptedException, EncryptionFailException;

    /**
     * @return the where clause with "?" placeholders and its arguments, or null when the model has
     * no key to select its row by
     */
    Pair<String, String[]> createWhereAndArgs(ModelInterface model);
}
