/*
 * One legacy data source: imports its account, reads its favorites, returns the account.
 */
package com.dortevik.mobile.utilities.migration;

import com.dortevik.android.asl.models.AccountModel;

import java.util.List;

public interface IMigration {
    boolean importAccount();

    List<TmpFavoriteModel> getOldFavorites();

    AccountModel getOldAccount();
}
