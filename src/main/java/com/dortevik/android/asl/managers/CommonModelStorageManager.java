/*
 * Routes each model operation to a backend chosen from the model's storage type: the
 * DatabaseHelper singleton for SQLITE_DB, the ModelStorageSharedPrefs singleton for
 * SHARED_PREFERENCES, and none for any other type, in which case writes return false and reads
 * return an empty list. Collection methods pick the backend from the first element. Account-scoped
 * deletes filter on the "account_number" key, by default the current account's login. Reads that
 * hit corrupted, undecryptable or unmigratable data log the user out and return an empty list.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IModelStorageInterface;
import com.dortevik.android.asl.managers.storage.DataCorruptedException;
import com.dortevik.android.asl.managers.storage.DatabaseHelper;
import com.dortevik.android.asl.managers.storage.EncryptionFailException;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.ModelStorageSharedPrefs;
import com.dortevik.android.asl.managers.storage.migration.MigrationFailException;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;
import com.dortevik.android.asl.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

// Serves model storage backed by shared preferences and SQLite
class CommonModelStorageManager extends AbsManager {

    /**
     * Context handed to the backend singletons' getInstance on every lookup.
     */
    private final Context mContext;

    public CommonModelStorageManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Writes one model through its backend's update; false for a null model or an unsupported
     * storage type.
     */
    public boolean storeData(ModelInterface model) {
        if(model == null) { return false; }
        boolean result = false;
        IModelStorageInterface modelStorage = getModelStorage(model);
        if(modelStorage != null) {
            result = modelStorage.update(model);
        }
        return result;
    }

    /**
     * Same as the single-model storeData, with the converter passed on to the backend.
     */
    public boolean storeData(ModelInterface model, IDbModelConverter converter) {
        if(model == null) { return false; }
        boolean result = false;
        IModelStorageInterface modelStorage = getModelStorage(model);
        if(modelStorage != null) {
            result = modelStorage.update(model, converter);
        }
        return result;
    }

    public <T extends ModelInterface> boolean storeData(ArrayList<T> collection) {
        if(collection == null || collection.isEmpty()) { return false; }
        boolean result = false;
        // The backend is chosen from the first element only, so every element goes to that backend
        // whatever its own storage type.
        IModelStorageInterface modelStorage = getModelStorage(collection.get(0));
        if(modelStorage != null) {
            result = modelStorage.update(collection);
        }
        return result;
    }

    /**
     * Same routing as storeData(ArrayList) but calls insert on the backend.
     */
    public <T extends ModelInterface> boolean insertData(ArrayList<T> collection) {
        if(collection == null || collection.isEmpty()) { return false; }
        boolean result = false;
        IModelStorageInterface modelStorage = getModelStorage(collection.get(0));
        if(modelStorage != null) {
            result = modelStorage.insert(collection);
        }
        return result;
    }

    /**
     * Replaces an account's rows: deletes rows of the first model's kind whose account_number
     * matches, then inserts the collection and returns the insert result; the delete result is not
     * checked.
     */
    public <T extends ModelInterface> boolean updateData(ArrayList<T> collection, String accountNumber) {
        if(collection == null || collection.isEmpty()) { return false; }
        ModelInterface model = collection.get(0);
        IModelStorageInterface modelStorage = getModelStorage(model);

        Map<String, String> deletionFilter = new HashMap<>();
        deletionFilter.put("account_number", accountNumber);
        if(modelStorage != null) {
            modelStorage.delete(model, deletionFilter);
            return modelStorage.insert(collection);
        }
        return false;
    }

    /**
     * Passes the set and where maps to the backend unchanged; false for a null model or
     * unsupported storage type.
     */
    public <T extends ModelInterface> boolean updateData(T model, Map<String, String> setProperties, Map<String, String> whereProperties) {
        if(model == null) { return false; }
        IModelStorageInterface modelStorage = getModelStorage(model);
        if(modelStorage == null) { return false; }
        return modelStorage.update(model, setProperties, whereProperties);
    }

    /**
     * Returns null for any type other than SQLITE_DB or SHARED_PREFERENCES; the model must not be
     * null, since its storage type is read at once.
     */
    private IModelStorageInterface getModelStorage(ModelInterface model) {
        IModelStorageInterface modelStorage = null;
        if(model.getStorageType() == ModelStorageType.SQLITE_DB) {
            modelStorage = DatabaseHelper.getInstance(mContext);
        }
        else if(model.getStorageType() == ModelStorageType.SHARED_PREFERENCES) {
            modelStorage = ModelStorageSharedPrefs.getInstance(mContext);
        }
        return modelStorage;
    }

    public ArrayList<ModelInterface> getCollection(ModelInterface model) {
        ArrayList<ModelInterface> result = new ArrayList<>();
        IModelStorageInterface modelStorage = getModelStorage(model);
        if(modelStorage != null) {
            try {
                // Null filter and converter ask the backend for the whole collection of this
                // model's kind.
                result = modelStorage.query(model, null, null);
            } catch (DataCorruptedException e) {
                // Corrupted data leads to an EMERGENCY logout; the empty list is still returned.
                ILoginManager accountManager  = (ILoginManager) ServiceManager.getInstance().getManager(CommonManagers.LOGIN_MANAGER);
                accountManager.logout(ILoginManager.LogoutType.EMERGENCY);
            } catch (EncryptionFailException | MigrationFailException e) {
                // stored data can't be decrypted or migrated, so let's logout
                ILoginManager accountManager  = (ILoginManager) ServiceManager.getInstance().getManager(CommonManagers.LOGIN_MANAGER);
                accountManager.logout(ILoginManager.LogoutType.ENCRYPTION_FAIL);
            }
        }
        return result;
    }

    /**
     * Same as getCollection, with a converter for the query.
     */
    public ArrayList<ModelInterface> getCollection(ModelInterface model, IDbModelConverter converter) {
        ArrayList<ModelInterface> result = new ArrayList<>();
        IModelStorageInterface modelStorage = getModelStorage(model);
        if(modelStorage != null) {
            try {
                result = modelStorage.query(model, null, converter);
            } catch (DataCorruptedException e) {
                ILoginManager accountManager  = (ILoginManager) ServiceManager.getInstance().getManager(CommonManagers.LOGIN_MANAGER);
                accountManager.logout(ILoginManager.LogoutType.EMERGENCY);
            } catch (EncryptionFailException | MigrationFailException e) {
                // stored data can't be decrypted or migrated, so let's logout
                ILoginManager accountManager  = (ILoginManager) ServiceManager.getInstance().getManager(CommonManagers.LOGIN_MANAGER);
                accountManager.logout(ILoginManager.LogoutType.ENCRYPTION_FAIL);
            }
        }
        return result;
    }

    /**
     * Like getCollection, with filterParams narrowing the query; converter may be null.
     */
    public ArrayList<ModelInterface> getCollectionFiltered(ModelInterface model, Map<String, String> filterParams, @Nullable IDbModelConverter converter) {
        ArrayList<ModelInterface> result = new ArrayList<>();
        IModelStorageInterface modelStorage = getModelStorage(model);
        if(modelStorage != null) {
            try {
                result = modelStorage.query(model, filterParams, converter);
            } catch (DataCorruptedException e) {
                ILoginManager accountManager  = (ILoginManager) ServiceManager.getInstance().getManager(CommonManagers.LOGIN_MANAGER);
                accountManager.logout(ILoginManager.LogoutType.EMERGENCY);
            } catch (EncryptionFailException | MigrationFailException e) {
                // stored data can't be decrypted or migrated, so let's logout
                ILoginManager accountManager  = (ILoginManager) ServiceManager.getInstance().getManager(CommonManagers.LOGIN_MANAGER);
                accountManager.logout(ILoginManager.LogoutType.ENCRYPTION_FAIL);
            }
        }
        return result;
    }

    public void clearAll(ModelInterface model) {
        // Uses the current account's login; with no current account nothing is deleted.
        clearAll(model, getCurrAccountName());
    }

    public void clearAll(ModelInterface model, String accountNumber) {
        IModelStorageInterface modelStorage = getModelStorage(model);
        // A null accountNumber deletes nothing.
        if(modelStorage != null && accountNumber != null) {
            Map<String, String> deletionFilter = new HashMap<>();
            deletionFilter.put("account_number", accountNumber);
            modelStorage.delete(model, deletionFilter);
        }
    }

    /**
     * Deletes rows matching the filter; false for a null model or unsupported storage type.
     */
    public boolean deleteData(ModelInterface model, Map<String, String> deletionFilter) {
        boolean result = false;
        if(model != null) {
            IModelStorageInterface modelStorage = getModelStorage(model);
            if(modelStorage != null) {
                result = modelStorage.delete(model, deletionFilter);
            }
        }
        return result;
    }

    /**
     * Deletes this one model, with the same false cases as deleteData.
     */
    public boolean deleteModel(ModelInterface model) {
        boolean result = false;
        if(model != null) {
            IModelStorageInterface modelStorage = getModelStorage(model);
            if(modelStorage != null) {
                result = modelStorage.delete(model);
            }
        }
        return result;
    }

    /**
     * A null or empty list returns early; the backend comes from the first element, as in
     * storeData.
     */
    public <T extends ModelInterface> void deleteModels(ArrayList<T> models) {
        if (CollectionUtils.isNullOrEmpty(models)) { return; }
        IModelStorageInterface modelStorage = getModelStorage(models.get(0));
        if (modelStorage == null) { return; }

        modelStorage.delete(models);
    }

    /**
     * Package-private; removes data tied to this model through the backend's deleteAllRelatedData.
     */
    void deleteAllRelatedData(ModelInterface model) {
        if(model != null) {
            IModelStorageInterface modelStorage = getModelStorage(model);
            if(modelStorage != null) {
                modelStorage.deleteAllRelatedData(model);
            }
        }
    }

    private String getCurrAccountName() {
        IAccountManager accountManager = (IAccountManager)ServiceManager.getInstance().getManager(CommonManagers.ACCOUNT_MANAGER);
        AccountModel account = accountManager.getCurrentAccount();
        // The login is the value used as account_number for account-scoped deletes.
        return (account != null) ? account.getLogin() : null;
    }
}
