/*
 * Builds the REST clients for the web API against one base URL and routes requests through a
 * shared executer. The URL comes from the current account, else from the app config. The four
 * Retrofit services are created in the constructor and recreated by setEndpoint whenever the URL
 * or the supported locale changes, including on a locale-update event from the event bus. Every
 * service gets a logger interceptor; the API and push services also get token and unauthorized
 * interceptors. release() clears the stored API token and unregisters from the bus.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.events.LocaleUpdEvent;
import com.dortevik.android.asl.login.managers.AccessTokenManager;
import com.dortevik.android.asl.managers.web.AmazonRetrofitService;
import com.dortevik.android.asl.managers.web.AuthRetrofitService;
import com.dortevik.android.asl.managers.web.PushRetrofitService;
import com.dortevik.android.asl.managers.web.RetrofitService;
import com.dortevik.android.asl.managers.web.WebAPIHelper;
import com.dortevik.android.asl.managers.web.interceptors.ApiTokenInHeaderInterceptor;
import com.dortevik.android.asl.managers.web.interceptors.LoggerInterceptor;
import com.dortevik.android.asl.managers.web.interceptors.UnauthorizedInterceptor;
import com.dortevik.android.asl.managers.web.interceptors.UserAgentHeaderInterceptor;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.accountprefs.VerificationType;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.android.asl.models.webapi.CellularVerificationCodeModel;
import com.dortevik.android.asl.models.webapi.PushVerificationModel;
import com.dortevik.android.asl.network.ConnectivityManager;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.NetworkError;
import com.dortevik.android.asl.utils.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Retrofit;

public abstract class AbsWebAPIManager extends AbsManager {
    static final String UTF8_STR = "UTF-8";
    static final String APP_SECRET = "YOUR_APP_SECRET";
    protected static final String APP_ID = "YOUR_APP_ID";

    /**
     * Read by prepareService. It is set before initRetrofitServices in the constructor so that the
     * user-agent interceptor gets a real value.
     */
    private String mUserAgent;

    protected final Context mContext;

    /**
     * Reassigned on each initRetrofitServices call, so each reference reflects the base URL in
     * effect when it was built.
     */
    AuthRetrofitService mAuthService;
    RetrofitService mApiService;
    PushRetrofitService mPushService;
    AmazonRetrofitService mAmazonService;

    private final WebApiExecuter mWebapiExecuter;

    /**
     * Base URL for every service. It is an empty string when neither the account nor the app
     * config provides one.
     */
    String mWebUrl;

    /**
     * Updated whenever setEndpoint rebuilds the services. Once the system locale differs from this
     * value, the next setEndpoint call rebuilds them.
     */
    private String mLocale = SystemUtils.getSupportedLocale();

    /**
     * The URL is settled and the user agent read before the services are built, since
     * prepareService uses both.
     */
    public AbsWebAPIManager(Context context, WebApiExecuter executer) {
        super(context);

        mWebapiExecuter = executer;

        final ServiceManager serviceManager = ServiceManager.getInstance();

        final AccountManager accountManager = (AccountManager) serviceManager.getManager("account");
        final AppConfigManager appConfigManager =
                (AppConfigManager) serviceManager.getManagerV2("app_config_manager");
        final AppConfig appConfig = appConfigManager.getAppConfig();
        final AccountModel accountModel = accountManager.getCurrentAccount();

        // try to get url from last saved account. If null then try to get from appConfig
        if (accountModel != null) {
            mWebUrl = accountModel.getOomaUrl();
        }

        // An account with an empty URL also falls back to the app config.
        if (TextUtils.isEmpty(mWebUrl)) {
            mWebUrl = (appConfig != null ? appConfig.getServer().getKazoo().getUrl() : "");
        }

        mUserAgent = SystemUtils.getUserAgent(context);

        mContext = context;

        initRetrofitServices();

        final EventBus eventBus = getEventBus();
        // Guarded because the bus refuses a second registration of the same subscriber.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Goes through setEndpoint, so with an unchanged URL the services are rebuilt only if the
     * locale differs from mLocale. With no current account nothing happens.
     */
    @Subscribe
    public void onLocaleUpdEvent(LocaleUpdEvent event) {
        final AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        AccountModel accountModel = accountManager.getCurrentAccount();

        if (accountModel != null) {
            setEndpoint(accountModel.getOomaUrl());
        }
    }

    public void setEndpoint(String finalUrl) {
        if (isAccountChanged(finalUrl)) {
            // An empty URL with a changed locale rebuilds the services but keeps the old URL.
            if (!TextUtils.isEmpty(finalUrl)) {
                mWebUrl = finalUrl;
            }
            mLocale = SystemUtils.getSupportedLocale();

            initRetrofitServices();
        }
    }

    protected boolean isAccountChanged(String url) {
        // && binds tighter than ||, so this is true for a non-empty URL different from mWebUrl, or
        // for a changed locale. Example: a null URL with the same locale gives false; a null URL
        // after a locale switch gives true.
        return !TextUtils.isEmpty(url) && !url.equals(mWebUrl) ||
                !SystemUtils.getSupportedLocale().equals(mLocale);
    }

    /**
     * These overloads default postNotifications, then checkConnection, to true before delegating
     * to the executer.
     */
    protected <T> T executeRequest(Call<T> request) throws IOException, NetworkException {
        return executeRequest(request, true);
    }

    protected <T> T executeRequest(Call<T> request, boolean postNotifications) throws IOException, NetworkException {
        return executeRequest(request, postNotifications, true);
    }

    protected <T> T executeRequest(Call<T> request, boolean postNotifications, boolean checkConnection) throws IOException, NetworkException {
        return mWebapiExecuter.execute(request, postNotifications, checkConnection);
    }

    /**
     * Public counterpart of executeRequest with both flags set to true.
     */
    public <T> T execute(Call<T> request) throws IOException, NetworkException {
        return mWebapiExecuter.execute(request, true, true);
    }

    private ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) ServiceManager.getInstance().getManagerV2("connectivityManager");
    }

    public void postConnectionErrorNotification() {
        getConnectivityManager().updateConnectivityState();
    }

    public NetworkError getNetworkError() {
        // Stays at the generic error when a network is available. Airplane mode counts only when
        // there is also no network, so with airplane mode on but a network up, the result is still
        // the generic error.
        NetworkError networkError = NetworkError.UNABLE_CONNECTION_ERROR;

        final ConnectivityManager connectivityManager = getConnectivityManager();
        final boolean isNetworkAvailable = connectivityManager.isNetworkAvailable();
        if (connectivityManager.isAirplaneModeEnabled() && !isNetworkAvailable) {
            networkError = NetworkError.AIRPLANE_CONNECTION_ERROR;
        } else if (!isNetworkAvailable) {
            networkError = NetworkError.NO_NETWORK_CONNECTION_ERROR;
        }

        return networkError;
    }

    @Override
    public boolean release() {
        super.release();
        // Also clears the API token shared through ApiTokenStore.
        ApiTokenStore.INSTANCE.removeToken();
        EventBus eventBus = getEventBus();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        return true;
    }

    /**
     * Refreshes the current user's access token through the access token manager. Returns false
     * when the refresh fails.
     */
    public boolean updateTokensForCurrentUser() {
        try {
            ((AccessTokenManager) ServiceManager.getInstance().getManagerV2("access_token_manager")).reauthenticate();
            return true;
        } catch (IOException | NetworkException | InterruptedException e) {
            ASLog.e("Unable to update access token: " + e.getMessage(), e);
            return false;
        }
    }

    public abstract void verifyPushNotifications(final PushVerificationModel webModel) throws NetworkException, IOException;

    /**
     * Moves the messages of the box to the "new" folder, or to "saved" once heard.
     */
    public abstract void markAsNew(ArrayList<VoicemailModel> messages, boolean isNew, String vmboxId) throws NetworkException, IOException;

    abstract CellularVerificationCodeModel getCellularVerificationCode(String pushId, VerificationType type) throws NetworkException, IOException;

    /**
     * Each call replaces all four service fields, built against the current mWebUrl and
     * mUserAgent.
     */
    protected void initRetrofitServices() {
        getApiService();
        getPushService();
        getAuthService();
        getAmazonService();
    }

    private interface InterceptorFactory {
        List<Interceptor> getInterceptors();
    }

    /**
     * Interceptor order in the array: user agent first, then the factory's list, then the logger
     * appended by the public overload.
     */
    private <T> T prepareService(Class<T> serviceType, InterceptorFactory factory) {
        final ArrayList<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new UserAgentHeaderInterceptor(mUserAgent));
        interceptors.addAll(factory.getInterceptors());
        return prepareService(serviceType, interceptors);
    }

    /**
     * Appends the logger interceptor to the caller's own list, so a list passed in is changed;
     * null is replaced by a new list.
     */
    public <T> T prepareService(Class<T> serviceType,
            List<Interceptor> interceptors) {
        if (interceptors == null) {
            interceptors = new ArrayList<>();
        }
        interceptors.add(getLoggerInterceptor());
        final Retrofit retrofit = WebAPIHelper.getInstance().getRetrofit(mWebUrl, interceptors.toArray(new Interceptor[0]), false, false, false);
        return retrofit.create(serviceType);
    }

    private void getAuthService() {
        mAuthService = prepareService(AuthRetrofitService.class, new InterceptorFactory() {
            @Override
            public List<Interceptor> getInterceptors() {
                return Collections.emptyList();
            }
        });
    }

    private void getAmazonService() {
        // Uses the public overload directly, so this service gets only the logger interceptor,
        // without the user-agent header.
        mAmazonService = prepareService(AmazonRetrofitService.class, new ArrayList<>());
    }

    private void getPushService() {
        // The push and API services get the same stack: user agent, API token header, unauthorized
        // handling, then logger.
        mPushService = prepareService(PushRetrofitService.class, new InterceptorFactory() {
            @Override
            public List<Interceptor> getInterceptors() {
                final ArrayList<Interceptor> interceptors = new ArrayList<>();
                interceptors.add(getApiInterceptor());
                interceptors.add(new UnauthorizedInterceptor());
                return interceptors;
            }
        });
    }

    private void getApiService() {
        mApiService = prepareService(RetrofitService.class, () -> {
            final ArrayList<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(getApiInterceptor());
            interceptors.add(new UnauthorizedInterceptor());
            return interceptors;
        });
    }

    private Interceptor getApiInterceptor() {
        // A new instance on each call, so each service has its own.
        return new ApiTokenInHeaderInterceptor();
    }

    private Interceptor getLoggerInterceptor() {
        // Casts to the concrete LoggerManager, which the interceptor is built with.
        final LoggerManager loggerManager = (LoggerManager) ServiceManager.getInstance().getManager("logger");
        return new LoggerInterceptor(loggerManager);
    }
}
