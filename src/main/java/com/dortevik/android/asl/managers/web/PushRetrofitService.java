/*
 * Declares the push-notification calls for one device of one account, with the account and device
 * ids filled into the path placeholders named by the constants. Registering and unregistering send
 * the same token model to the same path and differ only in HTTP method. A third call posts a
 * verification model to a send subpath.
 */
package com.dortevik.android.asl.managers.web;

import com.dortevik.android.asl.models.PushTokenModel;
import com.dortevik.android.asl.models.webapi.PushVerificationModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PushRetrofitService {
    String ACCOUNT_ID = "account_id";
    String DEVICE_ID = "device_id";

    String PUSH_TOKEN_REGISTRATION = "accounts/{" + ACCOUNT_ID + "}/devices/{" + DEVICE_ID + "}/ooma_push/register";
    String PUSH_TOKEN_UNREGISTRATION = "accounts/{" + ACCOUNT_ID + "}/devices/{" + DEVICE_ID + "}/ooma_push/register";
    String PUSH_TEST = "accounts/{" + ACCOUNT_ID + "}/devices/{" + DEVICE_ID + "}/ooma_push/send";

    @POST(PUSH_TOKEN_REGISTRATION)
    Call<ResponseBody> registerPushToken(
            @Body PushTokenModel pushTokenModel,
            @Path(ACCOUNT_ID) String accountId,
            @Path(DEVICE_ID) String deviceId
    );

    @HTTP(method = "DELETE", path = PUSH_TOKEN_UNREGISTRATION, hasBody = true)
    Call<ResponseBody> unregisterPushToken(
            @Body PushTokenModel pushTokenModel,
            @Path(ACCOUNT_ID) String accountId,
            @Path(DEVICE_ID) String deviceId
    );

    /**
     * Posts to the send subpath, not the register path, with its own verification body.
     */
    @POST(PUSH_TEST)
    Call<ResponseBody> verifyPushNotifications(@Body PushVerificationModel pushVerificationModel,
                                               @Path(ACCOUNT_ID) String accountId,
                                               @Path(DEVICE_ID) String deviceId);

}
