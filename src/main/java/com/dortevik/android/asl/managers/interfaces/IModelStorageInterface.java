/*
 * Declares the operations a model storage backend offers: update, insert, query and delete, each
 * for a single model or a list, plus forms that take column-to-value condition maps or a row
 * converter. Only query declares checked exceptions, for corrupted data, failed encryption or a
 * failed migration. The other methods report success as a boolean, except deleteAllRelatedData,
 * which returns nothing.
 */
package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.managers.storage.DataCorruptedException;
import com.dortevik.android.asl.managers.storage.EncryptionFailException;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.migration.MigrationFailException;
import com.dortevik.android.asl.models.ModelInterface;

import java.util.ArrayList;
import java.util.Map;

/**
 * A storage backend of the model storage (SQLite database or shared preferences).
 */
public interface IModelStorageInterface {

    <T extends ModelInterface> boolean update(ArrayList<T> data);

    <T extends ModelInterface> boolean update(T model);

    <T extends ModelInterface> boolean update(T model, IDbModelConverter converter);

    <T extends ModelInterface> boolean update(T table, Map<String, String> conditions, Map<String, String> updateExtra);

    <T extends ModelInterface> boolean insert(ArrayList<T> data);

    boolean insert(ModelInterface data);

    <T extends ModelInterface> ArrayList<ModelInterface> query(T table, Map<String, String> conditions, IDbModelConverter conv)
            throws DataCorruptedException, EncryptionFailException, MigrationFailException;

    <T extends ModelInterface> boolean delete(ArrayList<T> data);

    boolean delete(ModelInterface data);

    boolean delete(ModelInterface table, Map<String, String> conditions);

    /**
     * Unlike the other deletes, this gives no result, so a caller can't tell whether anything was
     * removed.
     */
    void deleteAllRelatedData(ModelInterface model);
}
