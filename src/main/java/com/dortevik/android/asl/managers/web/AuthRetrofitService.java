/*
 * Declares the login call. The two authUser overloads send either a name-based or a number-based
 * credential body with PUT to the same user_auth path, and both map the reply into one response
 * model.
 */
package com.dortevik.android.asl.managers.web;

import com.dortevik.android.asl.models.webapi.KazooAuthUserResponseModel;
import com.dortevik.android.asl.repository.login.models.KazooAuthUserByNameModel;
import com.dortevik.android.asl.repository.login.models.KazooAuthUserByNumberModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface AuthRetrofitService {
    String AUTH_USER = "user_auth";
    String APP_ID = "app_id";
    String EXTENSION = "extension";
    String RESET_PASSWORD = "login/reset_password";

    @PUT(AUTH_USER)
    Call<KazooAuthUserResponseModel> authUser(@Body KazooAuthUserByNameModel authUserByEmailRequest);

    @PUT(AUTH_USER)
    Call<KazooAuthUserResponseModel> authUser(@Body KazooAuthUserByNumberModel authUserByPhoneNumberRequest);

}
