/*
 * Account manager contract that adds local and async extension listing, company list retrieval,
 * and fetching of DIDs with status and direct numbers; the async variants return nothing.
 */
package com.dortevik.android.asl.managers.interfaces;

import com.dortevik.android.asl.models.webapi.ExtensionsModel;

import java.util.ArrayList;

public interface IAccountManager extends ICommonAccountManager {
	String LAST_ACTIVE_ACCOUNT_EXTENSION = "last_active_account_extension";

	ArrayList<ExtensionsModel.Extension> getExtensionsLocal(boolean isWithUncknownContact, boolean isUserExcludeFromCompanyList, String filter);

	void retrieveCompanyListAsync(String url, boolean isWithUncknownContact, boolean isUserExcludeFromCompanyList, String sasToken);

	void getExtensionsLocalAsync(String url, boolean isWithUncknownContact, boolean isUserExcludeFromCompanyList, String sasToken);

	void getDidsWithStatusAsync();

	void getDirectNumbersAsync();
}
