/*
 * Abstract contract for persisting ModelInterface objects. It covers storing, inserting, replacing
 * and account-scoped updating of models, and fetching collections, optionally filtered by
 * column/value maps and mapped through a converter. It also covers deletion by model, by login, by
 * row IDs or by whole type. Several members have package access, so only code in this package can
 * call them directly.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ModelStorageManager extends AbsManager {

    public ModelStorageManager(Context context) {
        super(context);
    }

    public abstract boolean storeData(ModelInterface data);
    public abstract boolean storeData(ModelInterface data, IDbModelConverter converter);
    public abstract <T extends ModelInterface> boolean insertData(ArrayList<T> data);
    /**
     * Takes package access; the model argument selects which stored type is replaced.
     */
    abstract <T extends ModelInterface> boolean updateData(ArrayList<T> data, ModelInterface model);
    public abstract <T extends ModelInterface> boolean updateDataForLogin(String login, ArrayList<T> data);
    /**
     * conditions are passed on alongside the login and extension that scope the update.
     */
    abstract <T extends ModelInterface> boolean updateDataForAccount(T data, String login, String extension, Map<String, String> conditions);
    public abstract ArrayList<ModelInterface> getCollection(ModelInterface model);
    public abstract ArrayList<ModelInterface> getCollection(ModelInterface model, IDbModelConverter converter);
    public abstract ArrayList<ModelInterface> getCollectionFiltered(ModelInterface model, Map<String, String> filterValues);
    public abstract ArrayList<ModelInterface> getCollectionFiltered(ModelInterface model, Map<String, String> filterValues, @Nullable IDbModelConverter converter);
    public abstract void clearAll(ModelInterface model);
    public abstract void clearAll(ModelInterface model, String login);
    public abstract boolean deleteData(ModelInterface model);
    /**
     * Returns the IDs of rows matching filterValues, for use with deleteByIDs.
     */
    abstract ArrayList<Integer> getFilteredColomnsIDs(ModelInterface model, Map<String, String> filterValues);
    abstract void deleteByIDs(ModelInterface model, ArrayList<Integer> ids);

    public abstract <T extends ModelInterface> boolean storeData(ArrayList<T> data);

    public abstract <T extends ModelInterface> void deleteModels(final ArrayList<T> data);

    public abstract void deleteAllSpecifiedModels(ModelInterface model);
}
