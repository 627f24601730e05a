/*
 * Implements ModelStorageManager by delegating to a CommonModelStorageManager created in the
 * constructor. Most methods pass straight through. The few that add logic build condition maps
 * keyed by "account_number", "account_extension" or "table_column_id" and hand them to the
 * delegate. Replacement is done as delete then insert: updateData scopes it to the current
 * account's login and extension, and updateDataForLogin scopes it to a login alone. The wrapper
 * keeps no state beyond the delegate.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.account.managers.IAccountManager;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ModelStorageManagerWrapper extends ModelStorageManager {

    /**
     * Sole storage backend; every method ends in a call on this object.
     */
    private final CommonModelStorageManager mModelStorage;

    ModelStorageManagerWrapper(Context context){
        super(context);
        mModelStorage = new CommonModelStorageManager(context);
    }

    @Override
    public boolean storeData(ModelInterface data) {
        return mModelStorage.storeData(data);
    }

    @Override
    public boolean storeData(ModelInterface model, IDbModelConverter converter) {
        return mModelStorage.storeData(model, converter);
    }

    @Override
    public <T extends ModelInterface> boolean insertData(ArrayList<T> data) {
        return mModelStorage.insertData(data);
    }

    @Override
    public <T extends ModelInterface> boolean updateData(ArrayList<T> data, ModelInterface model) {
        // Returns false without touching storage when data is null or empty, or when there is no
        // current account.
        if (data != null && !data.isEmpty()) {
            IAccountManager accountManager = (IAccountManager) ServiceManager.getInstance().getManager("account");
            AccountModel accountModel = accountManager.getCurrentAccount();

            if (accountModel == null) {
                return false;
            } else {
                Map<String, String> conditionsMap = new HashMap<>();
                conditionsMap.put("account_number", accountModel.getLogin());
                conditionsMap.put("account_extension", accountModel.getExtension());
                // Rows of the model's type for the current login and extension are deleted before
                // the insert. The delete result is not checked, so the return value reflects only
                // the insert.
                mModelStorage.deleteData(model, conditionsMap);
                return mModelStorage.insertData(data);
            }
        }

        return false;
    }

    @Override
    public <T extends ModelInterface> boolean updateDataForAccount(T data, String login, String extension, Map<String, String> predicates) {
        // login and extension become the row conditions; predicates travel separately to the
        // delegate.
        HashMap<String, String> conditionsMap = new HashMap<>();
        conditionsMap.put("account_number", login);
        conditionsMap.put("account_extension", extension);
        return mModelStorage.updateData(data, conditionsMap, predicates);
    }

    @Override
    public <T extends ModelInterface> boolean updateDataForLogin(String login, ArrayList<T> data) {
        if (CollectionUtils.isNullOrEmpty(data)){
            return false;
        }

        Map<String, String> conditionsMap = new HashMap<>();
        conditionsMap.put("account_number", login);
        // Scoped by login only, so rows for every extension of that login are removed. The first
        // element's type decides which rows are deleted.
        mModelStorage.deleteData(data.get(0), conditionsMap);
        return mModelStorage.insertData(data);
    }

    @Override
    public ArrayList<ModelInterface> getCollection(ModelInterface classToFetch) {
        return mModelStorage.getCollection(classToFetch);
    }

    @Override
    public ArrayList<ModelInterface> getCollection(ModelInterface classToFetch, IDbModelConverter converter) {
        return mModelStorage.getCollection(classToFetch, converter);
    }

    @Override
    public ArrayList<ModelInterface> getCollectionFiltered(ModelInterface classToFetch, Map<String, String> conditions) {
        // Passes a null converter to the three-argument form.
        return mModelStorage.getCollectionFiltered(classToFetch, conditions, null);
    }

    @Override
    public ArrayList<ModelInterface> getCollectionFiltered(ModelInterface classToFetch, Map<String, String> conditions, IDbModelConverter converter) {
        return mModelStorage.getCollectionFiltered(classToFetch, conditions, converter);
    }

    @Override
    public void clearAll(ModelInterface classToFetch) {
        mModelStorage.clearAll(classToFetch);
    }

    @Override
    public void clearAll(ModelInterface classToFetch, String login) {
        mModelStorage.clearAll(classToFetch, login);
    }

    @Override
    public boolean deleteData(ModelInterface model) {
        return mModelStorage.deleteModel(model);
    }

    @Override
    public ArrayList<Integer> getFilteredColomnsIDs(ModelInterface model, Map<String, String> filter) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Loads the full filtered collection and keeps only each model's ID, in the order
        // returned.
        ArrayList<ModelInterface> modelInterfaces = mModelStorage.getCollectionFiltered(model, filter, null);
        int collectionSize = modelInterfaces.size();
        for (int i = 0; i < collectionSize; i++){
            ids.add(modelInterfaces.get(i).getId());
        }

        return ids;
    }

    @Override
    public void deleteByIDs(ModelInterface model, ArrayList<Integer> ids) {
        int collectionSize = ids.size();
        // Issues one delete per ID, each matched on "table_column_id". An empty list issues no
        // deletes.
        for (int i = 0; i < collectionSize; i ++){
            Map<String, String> predicates = new HashMap<>();
            predicates.put("table_column_id",
                    Integer.toString(ids.get(i)));
            mModelStorage.deleteData(model, predicates);
        }
    }

    @Override
    public <T extends ModelInterface> boolean storeData(ArrayList<T> messages) {
        return mModelStorage.storeData(messages);
    }

    @Override
    public <T extends ModelInterface> void deleteModels(ArrayList<T> models) {
        mModelStorage.deleteModels(models);
    }

    @Override
    public void deleteAllSpecifiedModels(ModelInterface model) {
        // Maps to the delegate's deleteAllRelatedData.
        mModelStorage.deleteAllRelatedData(model);
    }
}
