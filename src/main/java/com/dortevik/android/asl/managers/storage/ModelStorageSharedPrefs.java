/*
 * Keeps models in one private SharedPreferences file, each as a JSON string under its namespace
 * key, behind a lazily created single instance. Inserts go through update, so they overwrite. The
 * field-level update merges string pairs into the stored JSON. Query reads the entry back as the
 * class of the model passed in, and deletes remove the key. Single-model writes, query and single
 * delete are synchronized on the instance and commit synchronously.
 */
package com.dortevik.android.asl.managers.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortevik.android.asl.managers.interfaces.IModelStorageInterface;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.utils.ASLog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Model storage for SHARED_PREFERENCES models: each namespace holds one model, kept as JSON under
 * the namespace key. Conditions and converters do not apply here.
 */
public class ModelStorageSharedPrefs implements IModelStorageInterface {

    /**
     * Renaming this file would leave every previously stored model unreachable.
     */
    private static final String PREFERENCES_NAME = "asl_model_storage";

    private static ModelStorageSharedPrefs sInstance;

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private ModelStorageSharedPrefs(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ModelStorageSharedPrefs getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context keeps the long-lived singleton from pinning an
            // activity; the passed context is used only when getApplicationContext returns null.
            sInstance = new ModelStorageSharedPrefs(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** Each model replaces the one stored under its namespace; the last of the list wins. */
    @Override
    public <T extends ModelInterface> boolean update(ArrayList<T> data) {
        // A null or empty list counts as a failure, not as a successful no-op.
        if (data == null || data.isEmpty()) {
            return false;
        }
        boolean success = true;
        for (T model : data) {
            // The non-short-circuit &= still writes every model after a failure. For three models
            // where the second fails, the third is written and the result is false.
            success &= update(model);
        }
        return success;
    }

    @Override
    public synchronized <T extends ModelInterface> boolean update(T model) {
        if (model == null || TextUtils.isEmpty(model.getNamespace())) {
            return false;
        }
        // commit() writes synchronously and reports whether the write succeeded, and that becomes
        // the result.
        return mPreferences.edit().putString(model.getNamespace(), mGson.toJson(model)).commit();
    }

    @Override
    public <T extends ModelInterface> boolean update(T model, IDbModelConverter converter) {
        // The converter only matters for the database backend; here the model is written as JSON.
        return update(model);
    }

    /**
     * Sets the fields named in updateExtra on the stored model of the namespace (creating it from
     * table when nothing is stored yet). Conditions do not apply: a namespace holds one model.
     */
    @Override
    public synchronized <T extends ModelInterface> boolean update(T table, Map<String, String> conditions, Map<String, String> updateExtra) {
        if (table == null || updateExtra == null || TextUtils.isEmpty(table.getNamespace())) {
            return false;
        }
        String stored = mPreferences.getString(table.getNamespace(), null);
        JsonObject json;
        try {
            // The stored text is parsed as a generic object, so its fields are kept whatever the
            // model class. With nothing stored, the template's own fields are the base.
            json = stored != null ? mGson.fromJson(stored, JsonObject.class) : mGson.toJsonTree(table).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            // When parsing throws one of these exceptions, the template's fields replace the
            // unreadable entry instead of failing.
            json = mGson.toJsonTree(table).getAsJsonObject();
        }
        for (Map.Entry<String, String> entry : updateExtra.entrySet()) {
            // Each value goes in as a JSON string and replaces any field with the same key.
            json.addProperty(entry.getKey(), entry.getValue());
        }
        return mPreferences.edit().putString(table.getNamespace(), json.toString()).commit();
    }

    @Override
    public <T extends ModelInterface> boolean insert(ArrayList<T> data) {
        return update(data);
    }

    @Override
    public boolean insert(ModelInterface data) {
        // Inserting a namespace that is already stored replaces it; no second entry is added.
        return update(data);
    }

    /**
     * @return the model stored under table's namespace, read as table's class; an empty list when
     * nothing is stored
     */
    @Override
    public synchronized <T extends ModelInterface> ArrayList<ModelInterface> query(T table, Map<String, String> conditions, IDbModelConverter conv)
            throws DataCorruptedException {
        if (table == null) {
            // A null template returns null, not an empty list.
            return null;
        }
        ArrayList<ModelInterface> result = new ArrayList<>();
        String stored = mPreferences.getString(table.getNamespace(), null);
        if (stored != null) {
            try {
                // The template's runtime class picks the type to build, so it must match the class
                // that was stored.
                ModelInterface model = mGson.fromJson(stored, table.getClass());
                if (model != null) {
                    result.add(model);
                }
            } catch (JsonParseException e) {
                ASLog.e("ModelStorageSharedPrefs can't read " + table.getNamespace());
                // The unreadable entry stays stored, so later queries fail the same way until it
                // is deleted or overwritten.
                throw new DataCorruptedException("Stored " + table.getNamespace() + " corrupted");
            }
        }
        return result;
    }

    @Override
    public <T extends ModelInterface> boolean delete(ArrayList<T> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        boolean success = true;
        for (T model : data) {
            success &= delete(model);
        }
        return success;
    }

    @Override
    public synchronized boolean delete(ModelInterface data) {
        // A key that isn't present returns false, so a list delete that includes it reports
        // failure overall.
        if (data == null || !mPreferences.contains(data.getNamespace())) {
            return false;
        }
        return mPreferences.edit().remove(data.getNamespace()).commit();
    }

    @Override
    public boolean delete(ModelInterface table, Map<String, String> conditions) {
        // The conditions are ignored and the whole namespace entry is removed.
        return delete(table);
    }

    @Override
    public void deleteAllRelatedData(ModelInterface model) {
        // The only related data here is the model's own entry, and the delete result is dropped.
        delete(model);
    }
}
