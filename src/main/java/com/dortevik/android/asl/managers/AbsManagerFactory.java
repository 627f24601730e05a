/*
 * Builds the app's manager objects on request by name. Two string switches dispatch to per-manager
 * factory methods: one for AbsManager types and one for IManager types, each with its own set of
 * accepted names. Each factory method wires data sources into repositories and then into a
 * manager, passing the stored Context where needed. Several methods pick an implementation from
 * Feature flags, app-config features or the build type, read at the moment of the call. Every
 * method builds new objects and nothing is cached here, so the caller must keep the instances it
 * gets back.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.BaseApp;
import com.dortevik.android.asl.account.AccountNumbersFilter;
import com.dortevik.android.asl.account.AccountNumbersFilterFactory;
import com.dortevik.android.asl.account.impl.AccountAPIImpl;
import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.account.repositories.AccountRepository;
import com.dortevik.android.asl.accountprefs.apis.AccountPreferencesDataSource;
import com.dortevik.android.asl.accountprefs.impl.AccountPreferencesDataSourceLocalImpl;
import com.dortevik.android.asl.accountprefs.impl.AccountPreferencesDataSourceRemoteExtensionsImpl;
import com.dortevik.android.asl.accountprefs.impl.AccountPreferencesDataSourceRemoteUsersImpl;
import com.dortevik.android.asl.accountprefs.repositories.AccountPreferencesRepository;
import com.dortevik.android.asl.android.config.data.AndroidConfigRepositoryImpl;
import com.dortevik.android.asl.android.config.data.AndroidConfigSource;
import com.dortevik.android.asl.appconfig.data.repository.AppConfigRepositoryImpl;
import com.dortevik.android.asl.appconfig.data.source.AppConfigParser;
import com.dortevik.android.asl.appconfig.data.source.AppConfigUtility;
import com.dortevik.android.asl.appconfig.data.source.LocalConfigDataSource;
import com.dortevik.android.asl.appconfig.data.source.RemoteConfigDataSourceImpl;
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSource;
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSourceDialplanImpl;
import com.dortevik.android.asl.appconfig.data.source.TokenProxyDataSourceDynamicImpl;
import com.dortevik.android.asl.appconfig.domain.AppConfigFeaturesExtKt;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManagerImpl;
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature;
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature;
import com.dortevik.android.asl.appimages.data.repository.AppImagesRepositoryImpl;
import com.dortevik.android.asl.appimages.data.source.LocalAppImagesDataSource;
import com.dortevik.android.asl.appimages.data.source.RemoteAppImagesDataSource;
import com.dortevik.android.asl.appimages.domain.manager.AppImagesManagerImpl;
import com.dortevik.android.asl.appstate.AppStateManager;
import com.dortevik.android.asl.appstate.featuretoggles.Feature;
import com.dortevik.android.asl.appstate.featuretoggles.FeatureToggles;
import com.dortevik.android.asl.appstate.updates.KazooSettingsUpdate;
import com.dortevik.android.asl.appstate.updates.MessagingSettingsUpdate;
import com.dortevik.android.asl.appstate.updates.NewVoicemailsUpdate;
import com.dortevik.android.asl.appstate.updates.PreferencesSecurityUpdate;
import com.dortevik.android.asl.blocklists.data.repository.BlockListRepositoryImpl;
import com.dortevik.android.asl.blocklists.data.source.BlockListDataSource;
import com.dortevik.android.asl.blocklists.domain.manager.BlockListManagerImpl;
import com.dortevik.android.asl.bookcontacts.repository.PhoneBooksRepositoryFactory;
import com.dortevik.android.asl.bookcontacts.repository.book.BookContactsRepository;
import com.dortevik.android.asl.bookcontacts.repository.business.BusinessContactsRepository;
import com.dortevik.android.asl.callflows.v2.data.CallFlowDataSource;
import com.dortevik.android.asl.callflows.v2.data.CallFlowRepositoryImpl;
import com.dortevik.android.asl.callflows.v2.domain.CallHandlingManagerImpl;
import com.dortevik.android.asl.callpark.data.CallParkDataRepositoryImpl;
import com.dortevik.android.asl.callpark.data.api.CallParkDataSource;
import com.dortevik.android.asl.callpark.domain.CallParkManagerImpl;
import com.dortevik.android.asl.callqueue.data.CallQueueRepositoryImpl;
import com.dortevik.android.asl.callqueue.data.source.CallQueueRemoteDataSourceImpl;
import com.dortevik.android.asl.callqueue.domain.CallQueueManagerImpl;
import com.dortevik.android.asl.config.managers.ConfigurationManager;
import com.dortevik.android.asl.contacts.data.personal.PersonalContactDataSourceImpl;
import com.dortevik.android.asl.contacts.data.personal.PersonalContactsChangeObserverImpl;
import com.dortevik.android.asl.contacts.data.personal.PersonalContactsRepository;
import com.dortevik.android.asl.contacts.domain.GeneralContactsManager;
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsManagerImpl;
import com.dortevik.android.asl.contacts.domain.personal.EmptyPersonalContactsManager;
import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManagerImpl;
import com.dortevik.android.asl.contacts.domain.shared.SharedContactsManagerImpl;
import com.dortevik.android.asl.devfeatures.DevFeaturesManagerDebug;
import com.dortevik.android.asl.devfeatures.DevFeaturesManagerRelease;
import com.dortevik.android.asl.dynamicnumbers.data.repository.DynamicNumbersRepositoryImpl;
import com.dortevik.android.asl.dynamicnumbers.data.source.local.DynamicNumbersLocalDataSource;
import com.dortevik.android.asl.dynamicnumbers.data.source.remote.DynamicNumbersRemoteDataSource;
import com.dortevik.android.asl.favorites.data.business.BusinessContactFavoritesLocalDataSourceImpl;
import com.dortevik.android.asl.favorites.data.business.BusinessContactFavoritesRepositoryImpl;
import com.dortevik.android.asl.favorites.data.extension.ExtensionFavoriteRepositoryImpl;
import com.dortevik.android.asl.favorites.data.extension.ExtensionFavoritesLocalDataSourceImpl;
import com.dortevik.android.asl.favorites.data.personal.PersonalFavoritesLocalDataSourceImpl;
import com.dortevik.android.asl.favorites.data.personal.PersonalFavoritesRepositoryImpl;
import com.dortevik.android.asl.favorites.data.shared.SharedFavoriteRepositoryImpl;
import com.dortevik.android.asl.favorites.data.shared.SharedFavoritesLocalDataSourceImpl;
import com.dortevik.android.asl.favorites.domain.FavoritesManager;
import com.dortevik.android.asl.favorites.domain.business.BusinessContactFavoritesController;
import com.dortevik.android.asl.favorites.domain.extension.ExtensionFavoritesController;
import com.dortevik.android.asl.favorites.domain.personal.PersonalFavoritesController;
import com.dortevik.android.asl.favorites.domain.shared.SharedFavoritesController;
import com.dortevik.android.asl.localization.manager.LocalizationManager;
import com.dortevik.android.asl.login.iam.repository.IamLoginRepository;
import com.dortevik.android.asl.login.iam.repository.IamLoginRepositoryFactory;
import com.dortevik.android.asl.login.managers.AbsLoginManager;
import com.dortevik.android.asl.login.managers.LoginByNameManager;
import com.dortevik.android.asl.login.managers.LoginByNumberManager;
import com.dortevik.android.asl.managers.audio.AudioModeChangedHelper;
import com.dortevik.android.asl.managers.audio.OomaMediaManager;
import com.dortevik.android.asl.managers.interfaces.IManager;
import com.dortevik.android.asl.managers.kazoocdrs.CdrRepositoryFactory;
import com.dortevik.android.asl.messaging.bulk.domain.BulkMessagesManagerImpl;
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesManagerImpl;
import com.dortevik.android.asl.messaging.limits.data.repositories.MessagingLimitsNotificationsRepositoryImpl;
import com.dortevik.android.asl.messaging.limits.data.repositories.MessagingLimitsRepositoryImpl;
import com.dortevik.android.asl.messaging.limits.data.source.MessagingLimitsDataSource;
import com.dortevik.android.asl.messaging.limits.domain.manager.MessagingLimitsManagerImpl;
import com.dortevik.android.asl.messaging.templates.domain.manager.MessagingTemplateManagerImpl;
import com.dortevik.android.asl.messaging.templates.domain.repository.MessagingTemplateRepositoryFactory;
import com.dortevik.android.asl.messaging.verification.data.VerificationRepositoryImpl;
import com.dortevik.android.asl.messaging.verification.domain.VerificationManagerImpl;
import com.dortevik.android.asl.network.ConnectivityDataSourceImpl;
import com.dortevik.android.asl.network.ConnectivityManagerImpl;
import com.dortevik.android.asl.network.ConnectivityRepository;
import com.dortevik.android.asl.pushtoken.PushTokenManager;
import com.dortevik.android.asl.pushtoken.impl.PushTokenImpl;
import com.dortevik.android.asl.repository.extension.ExtensionByUserRepositoryImpl;
import com.dortevik.android.asl.repository.extension.ExtensionRepository;
import com.dortevik.android.asl.repository.extension.ExtensionRepositoryImpl;
import com.dortevik.android.asl.repository.login.LoginByNameRepository;
import com.dortevik.android.asl.repository.login.LoginByNumberRepository;
import com.dortevik.android.asl.repository.login.LoginRepository;
import com.dortevik.android.asl.sip.ISipService;
import com.dortevik.android.asl.users.data.UserDataSource;
import com.dortevik.android.asl.utils.SystemUtils;
import com.dortevik.android.asl.voicemails.data.repository.VoicemailsRepositoryImpl;
import com.dortevik.android.asl.voicemails.data.source.local.VoicemailsLocalDataSourceImpl;
import com.dortevik.android.asl.voicemails.data.source.remote.VoicemailsRemoteDataSourceImpl;
import com.dortevik.android.asl.voicemails.domain.VoicemailsRepository;
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManagerImpl;
import com.dortevik.android.asl.voicemails.domain.manager.controllers.DeletedVoicemailsController;
import com.dortevik.android.asl.voicemails.domain.manager.controllers.InboxVoicemailsController;
import com.dortevik.android.asl.webapi.data.AuthDataSource;
import com.dortevik.jcc.SharedLibraryLoader;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract and package-private, so it can only be subclassed inside this package. The protected
 * factory methods are the points where a subclass can change how a single manager is wired without
 * touching the name dispatch.
 */
abstract class AbsManagerFactory {

    /**
     * Shared by most factory methods and handed straight to the managers and data sources they
     * build. It is protected and non-final, so subclasses can read or replace it.
     */
    protected Context mContext;
    /**
     * Only createCallManager reads this field; every other manager is built without it.
     */
    protected ISipService.NotificationCreator mNotificationCreator;

    /**
     * Both references are stored as given, with no null check. A null context only shows up later,
     * when a manager that uses it is built or run.
     */
    AbsManagerFactory(Context context, ISipService.NotificationCreator notificationCreator) {
        this.mContext = context;
        this.mNotificationCreator = notificationCreator;
    }

    /**
     * Resolves a name to one of the AbsManager factory methods and returns a newly built manager.
     * Matching is exact and case-sensitive, so "audio" yields createMediaManager() but "Audio"
     * yields null. Names handled by createSpecialManagerByName, such as "app_state", are not
     * recognised here and also yield null.
     */
    AbsManager createManagerByName(String managerName) {
        // Checked before the switch because switching on a null String throws
        // NullPointerException. With this check, both null and "" return null instead.
        if (TextUtils.isEmpty(managerName)) {
            return null;
        }
        AbsManager manager = null;
        switch (managerName) {
            case "logger":
                manager = createLoggerManager();
                break;
            case "key_store":
                manager = createKeyStoreManager();
                break;
            case "account":
                manager = createAccountManager();
                break;
            case "push_notification":
                manager = createPushNotificationsManager();
                break;
            case "login":
                manager = createLoginManager();
                break;
            case "calllogs":
                manager = createCallLogsManager();
                break;
            case "preference":
                manager = createPreferenceManager();
                break;
            case "encrypted_preference":
                manager = createEncryptedPreferencesManager();
                break;
            case "cellular_contacts":
                manager = createCellularContactManager();
                break;
            case "account_prefs":
                manager = createAccountPreferencesManager();
                break;
            case "call":
                manager = createCallManager();
                break;
            case "audio":
                manager = createMediaManager();
                break;
            case "web_api":
                manager = createWebAPIManager();
                break;
            case "model_storage":
                manager = createModelStorageManager();
                break;
            case "localization":
                manager = createLocalizationManager();
                break;
            case "user_notification":
                manager = createUserNotificationsManager();
                break;
            case "configuration":
                manager = createConfigurationManager();
                break;
            case "contacts":
                manager = createContactsManager();
                break;
            case "voicemail":
                manager = createVoicemailManager();
                break;
            // An unknown name leaves manager at null, so callers must null-check the result rather
            // than expect an exception.
            default:
                break;
        }
        return manager;
    }

    /**
     * Same dispatch pattern as createManagerByName, but for IManager types and with a separate
     * name set. Several private creators in this class can be reached only through this switch.
     * Names must match exactly, including the camel-case "connectivityManager", which differs in
     * style from the snake_case names around it. A null, empty or unknown name returns null.
     */
    protected IManager createSpecialManagerByName(String managerName) {
        if (TextUtils.isEmpty(managerName)) {
            return null;
        }
        IManager manager = null;
        switch (managerName) {
            case "shared_contacts_manager":
                manager = createSharedContactsManager();
                break;
            case "business_contacts_manager":
                manager = createBusinessContactsManager();
                break;
            case "favorites_manager":
                manager = createFavoritesManager();
                break;
            case "general_contacts_manager":
                manager = createGeneralContactsManager();
                break;
            case "app_state":
                manager = createAppStateManager();
                break;
            case "block_list":
                manager = createBlockListManager();
                break;
            case "push_token_v2":
                manager = createPushTokenManager();
                break;
            case "app_images_manager":
                manager = createAppImagesManager();
                break;
            case "app_config_manager":
                manager = createAppConfigManager();
                break;
            case "messaging_template_manager":
                manager = createMessagingTemplateManager();
                break;
            case "connectivityManager":
                manager = createConnectivityManager();
                break;
            case "dev_features_manager":
                manager = createDevFeautresManager();
                break;
            case "call_queue_manager":
                manager = createCallQueueManager();
                break;
            case "personal_contacts_manager":
                manager = createPersonalContactsManager();
                break;
            case "verification_manager":
                manager = createVerificationManager();
                break;
            case "messaging_limits_manager":
                manager = createMessagingLimitsManager();
                break;
            default:
                break;
        }
        return manager;
    }

    protected ModelStorageManager createModelStorageManager() {
        // Callers get the wrapper type while the declared return type is ModelStorageManager.
        return new ModelStorageManagerWrapper(mContext);
    }

    protected OomaMediaManager createMediaManager() {
        // The audio-mode helper is built from the context through its nested Factory before the
        // media manager is created, because the manager takes it as a constructor argument.
        AudioModeChangedHelper audioModeChangedHelper = AudioModeChangedHelper.Factory.create(mContext);
        return new OomaMediaManager(mContext, audioModeChangedHelper);
    }

    /**
     * One repository object is created and passed to the inbox controller, the deleted controller
     * and the manager itself. All three therefore work against the same repository instance rather
     * than separate copies.
     */
    protected IManager createVoicemailsManager() {
        VoicemailsRepository repository = createVoicemailRepository();
        return new VoicemailsManagerImpl(
                new InboxVoicemailsController(repository),
                new DeletedVoicemailsController(repository),
                repository);
    }

    /**
     * The MULTIPLE_VM_BOXES app-config feature is read once here and passed as a primitive
     * boolean. The remote data source keeps the value it had at construction, so changing the
     * feature later does not affect a repository already built.
     */
    private VoicemailsRepository createVoicemailRepository() {
        boolean isMultipleBoxesFeatureEnabled = AppConfigFeaturesExtKt.isEnabled(AppConfigFeature.MULTIPLE_VM_BOXES);
        return new VoicemailsRepositoryImpl(
                new VoicemailsRemoteDataSourceImpl(isMultipleBoxesFeatureEnabled),
                new VoicemailsLocalDataSourceImpl());
    }

    protected IManager createVerificationManager() {
        // The repository is built with no arguments and injected directly into the manager.
        VerificationRepositoryImpl repository = new VerificationRepositoryImpl();
        return new VerificationManagerImpl(repository);
    }

    protected IManager createCallQueueManager() {
        // The remote data source is the only source here; no local data source is wired into this
        // repository.
        CallQueueRepositoryImpl repository = new CallQueueRepositoryImpl(new CallQueueRemoteDataSourceImpl());
        return new CallQueueManagerImpl(repository);
    }

    /**
     * Only the remote account-preferences source depends on KAZOO_USERS. The local source and
     * UserDataSource are the same in both branches. This uses the same flag as
     * getExtensionRepository and createAccountManager, so all three follow one setting when it is
     * read consistently.
     */
    protected IManager createCallHandlingManager() {
        AccountPreferencesDataSource dataSourceRemote;
        if (Feature.KAZOO_USERS.isEnabled()) {
            // Kazoo users are enabled, we use user-specific API.
            dataSourceRemote = new AccountPreferencesDataSourceRemoteUsersImpl();
        } else {
            // Kazoo legacy.
            dataSourceRemote = new AccountPreferencesDataSourceRemoteExtensionsImpl();
        }
        return new CallHandlingManagerImpl(
                new CallFlowRepositoryImpl(new CallFlowDataSource()),
                new AccountPreferencesRepository(
                        dataSourceRemote,
                        new AccountPreferencesDataSourceLocalImpl(),
                        new UserDataSource()));
    }

    /**
     * The dynamic-numbers repository combines a local and a remote source. The number filter is
     * chosen from the KAZOO_USERS flag through AccountNumbersFilterFactory. The coroutine scope
     * comes from the application object obtained through BaseApp.Companion.getApp().
     */
    protected AccountManager createAccountManager() {
        AccountRepository accountRepository = new AccountRepository(new AccountAPIImpl());
        DynamicNumbersRepositoryImpl dynamicNumbersRepo = new DynamicNumbersRepositoryImpl(new DynamicNumbersLocalDataSource(), new DynamicNumbersRemoteDataSource());
        final AccountNumbersFilter accountNumbersFilter = AccountNumbersFilterFactory.INSTANCE.create(Feature.KAZOO_USERS.isEnabled());
        return new AccountManager(mContext, accountRepository, dynamicNumbersRepo, accountNumbersFilter, BaseApp.Companion.getApp().getExternalCoroutineScope());
    }

    /**
     * Static, so it can be called without a factory instance. A new repository is returned on
     * every call, picked by the same KAZOO_USERS flag used by createCallHandlingManager.
     */
    public static ExtensionRepository getExtensionRepository() {
        ExtensionRepository extensionRepository;
        if (Feature.KAZOO_USERS.isEnabled()) {
            // Kazoo users are enabled, we use user-specific API.
            extensionRepository = new ExtensionByUserRepositoryImpl();

        } else {
            // Kazoo legacy.
            extensionRepository = new ExtensionRepositoryImpl();
        }
        return extensionRepository;
    }

    protected ConfigurationManager createConfigurationManager() {
        return new ConfigurationManager(mContext);
    }

    protected WebAPIManager createWebAPIManager() {
        return new WebAPIManager(mContext, new WebApiExecuter());
    }

    /**
     * The executer comes from the caller so that the repository uses the instance the caller
     * chose. An AuthDataSource is built from mContext in both branches. The LOGIN_BY_PHONE flag
     * read here is read again in createLoginManager. The two reads must agree, or a by-number
     * repository would be paired with a by-name manager, or the reverse.
     */
    protected LoginRepository createLoginRepository(WebApiExecuter webApiExecuter) {
        LoginRepository loginRepository;
        AuthDataSource authDataSource = new AuthDataSource(mContext);
        if (Feature.LOGIN_BY_PHONE.isEnabled()) {
            loginRepository = new LoginByNumberRepository(webApiExecuter, authDataSource);
        } else {
            loginRepository = new LoginByNameRepository(webApiExecuter, authDataSource);
        }
        return loginRepository;
    }

    /**
     * Evaluated on every call, so createCallManager, createPushNotificationsManager,
     * createPushTokenManager and createLoginManager each receive their own token-proxy instance.
     * Each one reflects DYNAMIC_SIP_TOKEN_PROXY as it stood when that manager was built.
     */
    private TokenProxyDataSource getTokenProxyDataSource() {
        if (Feature.DYNAMIC_SIP_TOKEN_PROXY.isEnabled()) {
            return new TokenProxyDataSourceDynamicImpl();
        } else {
            return new TokenProxyDataSourceDialplanImpl();
        }
    }

    protected AbsLoginManager createLoginManager() {
        // Dependencies are built before the branch because both manager variants take the same
        // five constructor arguments in the same order.
        LoginRepository loginRepository = createLoginRepository(new WebApiExecuter());
        IamLoginRepository iamLoginRepository = new IamLoginRepositoryFactory().create();
        AbsLoginManager loginManager;
        AccountPreferencesDataSourceLocalImpl accountPreferencesLocalDataSource =
                new AccountPreferencesDataSourceLocalImpl();
        TokenProxyDataSource dataSource = getTokenProxyDataSource();

        // This is the second read of LOGIN_BY_PHONE; the first was inside createLoginRepository a
        // few statements earlier.
        if (Feature.LOGIN_BY_PHONE.isEnabled()) {
            loginManager = new LoginByNumberManager(mContext,
                    loginRepository,
                    iamLoginRepository,
                    dataSource,
                    accountPreferencesLocalDataSource);
        } else {
            loginManager = new LoginByNameManager(mContext,
                    loginRepository,
                    iamLoginRepository,
                    dataSource,
                    accountPreferencesLocalDataSource);
        }
        return loginManager;
    }

    protected CallLogsManager createCallLogsManager() {
        // The CDR repository is obtained through a new CdrRepositoryFactory on each call.
        return new CallLogsManager(mContext, new CdrRepositoryFactory().getRepository());
    }

    protected PreferencesManager createPreferenceManager() {
        return new PreferencesManager(mContext);
    }

    protected EncryptedPreferencesManager createEncryptedPreferencesManager() {
        return new EncryptedPreferencesManager(mContext);
    }

    protected CellularContactsManagerImpl createCellularContactManager() {
        // When HIDE_PERSONAL_CONTACTS is enabled, true is passed as the exclusion flag. The
        // manager is still created, unlike in createPersonalContactsManager, which swaps in an
        // empty implementation.
        final boolean excludeAddressBookContacts = AppConfigFeaturesExtKt.isEnabled(AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS);
        return new CellularContactsManagerImpl(mContext, excludeAddressBookContacts);
    }

    /**
     * Reads the same HIDE_PERSONAL_CONTACTS feature as createCellularContactManager. When it is
     * enabled, EmptyPersonalContactsManager is returned and no data source, repository or change
     * observer is constructed.
     */
    private IManager createPersonalContactsManager() {
        final boolean excludeAddressBookContacts = AppConfigFeaturesExtKt.isEnabled(AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS);
        final IManager manager;
        if (excludeAddressBookContacts) {
            manager = new EmptyPersonalContactsManager();
        } else {
            // The real manager is obtained through the companion's newInstance factory rather than
            // a constructor. It receives the repository and a change observer that are both built
            // from mContext.
            PersonalContactsManagerImpl.Companion personalManager = PersonalContactsManagerImpl.Companion;
            PersonalContactDataSourceImpl dataSourceImpl = new PersonalContactDataSourceImpl(mContext);
            PersonalContactsRepository repository = new PersonalContactsRepository(dataSourceImpl);
            PersonalContactsChangeObserverImpl changeObserver = new PersonalContactsChangeObserverImpl(mContext);
            manager = personalManager.newInstance(repository, changeObserver);
        }
        return manager;
    }

    private ConnectivityManagerImpl createConnectivityManager() {
        // Each connectivity manager gets its own repository from createConnectivityRepository.
        ConnectivityRepository repository = createConnectivityRepository();
        return new ConnectivityManagerImpl(repository);
    }

    /**
     * Returns a new data source and repository on every call. The connectivity manager and the
     * app-images manager therefore hold separate repository instances over separate data sources.
     */
    private ConnectivityRepository createConnectivityRepository() {
        ConnectivityDataSourceImpl dataSource = new ConnectivityDataSourceImpl(mContext);
        return new ConnectivityRepository(dataSource);
    }

    protected AccountPreferencesManager createAccountPreferencesManager() {
        return new AccountPreferencesManager(mContext);
    }

    protected AbsManager createCallManager() {
        // This is the only place mNotificationCreator is passed on. The token-proxy source is a
        // new instance, separate from the ones given to the push managers.
        return new CallManager(mContext, getTokenProxyDataSource(), mNotificationCreator);
    }

    protected LoggerManager createLoggerManager() {
        // SharedLibraryLoader.load() runs on every call and its state decides the implementation.
        // Only State.LOADED gives the real LoggerManager; any other state falls back to
        // EmptyLoggerManager, so a failed native load does not stop logger creation.
        if (SharedLibraryLoader.load() == SharedLibraryLoader.State.LOADED) {
            return new LoggerManager(mContext);
        } else {
            return new EmptyLoggerManager(mContext);
        }
    }

    protected AbsManager createContactsManager() {
        return new ContactsManager(mContext);
    }

    protected AbsManager createVoicemailManager() {
        return new VoicemailManager(mContext);
    }

    protected EncryptionManager createKeyStoreManager() {
        return new EncryptionManager(mContext);
    }

    protected PushManager createPushNotificationsManager() {
        return new PushManager(mContext, getTokenProxyDataSource());
    }

    protected LocalizationManager createLocalizationManager() {
        // The Android config source and repository are built from mContext and passed in beside
        // the context itself.
        AndroidConfigRepositoryImpl repository = new AndroidConfigRepositoryImpl(new AndroidConfigSource(mContext));
        return new LocalizationManager(mContext, repository);
    }

    protected PushTokenManager createPushTokenManager() {
        // PushTokenImpl combines the context with a newly chosen token-proxy source, and the
        // manager only sees that implementation.
        return new PushTokenManager(new PushTokenImpl(mContext, getTokenProxyDataSource()));
    }

    protected AbsManager createUserNotificationsManager() {
        return new UserNotificationManager(mContext);
    }

    protected AppStateManager createAppStateManager() {
        // Arrays.asList yields a fixed-size list, so calling add or remove on it throws
        // UnsupportedOperationException. The updates are given in the order written here.
        List<Update> updates = Arrays.asList(
                new PreferencesSecurityUpdate(),
                new KazooSettingsUpdate(),
                new MessagingSettingsUpdate(),
                new NewVoicemailsUpdate()
        );
        // The toggles are taken from the application object at the moment this manager is built
        // and wrapped in a FeatureToggles.
        FeatureToggles featureToggles = new FeatureToggles(BaseApp.Companion.getApp().getFeaturesToggles());
        return new AppStateManager(updates, featureToggles);
    }

    /**
     * Builds four controllers, for extension, personal, shared and business-contact favorites.
     * Each gets its own repository over its own local data source, and no remote source is wired
     * into any of them.
     */
    private FavoritesManager createFavoritesManager() {
        return new FavoritesManager(
                new ExtensionFavoritesController(new ExtensionFavoriteRepositoryImpl(new ExtensionFavoritesLocalDataSourceImpl())),
                new PersonalFavoritesController(new PersonalFavoritesRepositoryImpl(new PersonalFavoritesLocalDataSourceImpl())),
                new SharedFavoritesController(new SharedFavoriteRepositoryImpl(new SharedFavoritesLocalDataSourceImpl())),
                new BusinessContactFavoritesController(new BusinessContactFavoritesRepositoryImpl(new BusinessContactFavoritesLocalDataSourceImpl()))
        );
    }

    private SharedContactsManagerImpl createSharedContactsManager() {
        // The shared-contacts repository comes from the static PhoneBooksRepositoryFactory method
        // rather than being constructed here.
        final BookContactsRepository repo = PhoneBooksRepositoryFactory.createSharedContactsRepository();
        return new SharedContactsManagerImpl(repo);
    }

    private BusinessContactsManagerImpl createBusinessContactsManager() {
        // Uses the business-contacts method of the same static factory that
        // createSharedContactsManager uses.
        final BusinessContactsRepository repository = PhoneBooksRepositoryFactory.createBusinessContactsRepository();
        return new BusinessContactsManagerImpl(repository);
    }

    private GeneralContactsManager createGeneralContactsManager() {
        // Built without dependencies, unlike the other contacts managers in this class.
        return new GeneralContactsManager();
    }

    private IManager createBlockListManager() {
        // The chain is built in the usual order of data source, then repository, then manager,
        // returned as an IManager.
        BlockListDataSource dataSource = new BlockListDataSource();
        BlockListRepositoryImpl repository = new BlockListRepositoryImpl(dataSource);
        return new BlockListManagerImpl(repository);
    }

    /**
     * SystemUtils.isDebugOrAlpha() is passed to both AppConfigUtility and the remote source. The
     * remote and local config sources share one utility instance and one parser instance, and the
     * manager receives that same utility again. The UNIVERSAL_APP and PREDEFINED_APP flags are
     * read once and passed as booleans.
     */
    private IManager createAppConfigManager() {
        final AppConfigUtility appConfigUtility = new AppConfigUtility(SystemUtils.isDebugOrAlpha());
        final AppConfigParser parser = new AppConfigParser();
        final RemoteConfigDataSourceImpl remoteDataSource = new RemoteConfigDataSourceImpl(mContext, appConfigUtility, parser, SystemUtils.isDebugOrAlpha());
        final LocalConfigDataSource localDataSource = new LocalConfigDataSource(mContext, appConfigUtility, parser);
        // The remote source is passed first and the local source second, matching the repository's
        // constructor order.
        AppConfigRepositoryImpl appConfigRepo = new AppConfigRepositoryImpl(remoteDataSource, localDataSource);
        final AndroidConfigSource androidConfigSource = new AndroidConfigSource(mContext);
        final AndroidConfigRepositoryImpl androidConfigRepo = new AndroidConfigRepositoryImpl(androidConfigSource);
        return new AppConfigManagerImpl(appConfigRepo, androidConfigRepo, Feature.UNIVERSAL_APP.isEnabled(), Feature.PREDEFINED_APP.isEnabled(), appConfigUtility);
    }

    private IManager createAppImagesManager() {
        // The local image source needs the context and the remote source does not. A new
        // connectivity repository is built for this manager, separate from the one behind
        // createConnectivityManager.
        AppImagesRepositoryImpl appImagesRepo = new AppImagesRepositoryImpl(new LocalAppImagesDataSource(mContext), new RemoteAppImagesDataSource());
        ConnectivityRepository repo = createConnectivityRepository();
        return new AppImagesManagerImpl(appImagesRepo, repo);
    }

    private IManager createMessagingTemplateManager() {
        // The repository comes from a new MessagingTemplateRepositoryFactory on each call.
        return new MessagingTemplateManagerImpl(new MessagingTemplateRepositoryFactory().create());
    }

    protected IManager createCallParkManager() {
        // The data source is wrapped in a repository, which is injected into the manager.
        CallParkDataRepositoryImpl repo = new CallParkDataRepositoryImpl(new CallParkDataSource());
        return new CallParkManagerImpl(repo);
    }

    protected IManager createDevFeautresManager() {
        // The implementation is chosen by build type. Debug and alpha builds get
        // DevFeaturesManagerDebug, and every other build gets DevFeaturesManagerRelease.
        if (SystemUtils.isDebugOrAlpha()) {
            return new DevFeaturesManagerDebug();
        } else {
            return new DevFeaturesManagerRelease();
        }
    }

    protected IManager createScheduledMessagesManager() {
        // Built with no dependencies and returned as an IManager.
        return new ScheduledMessagesManagerImpl();
    }

    protected IManager createBulkMessagesManager() {
        // Like createScheduledMessagesManager, it takes no constructor arguments.
        return new BulkMessagesManagerImpl();
    }

    private IManager createMessagingLimitsManager() {
        // Two repositories are wired in: one backed by MessagingLimitsDataSource and a
        // notifications repository that takes no arguments. The manager receives them in that
        // order.
        MessagingLimitsRepositoryImpl repo = new MessagingLimitsRepositoryImpl(new MessagingLimitsDataSource());
        MessagingLimitsNotificationsRepositoryImpl notificationsRepo = new MessagingLimitsNotificationsRepositoryImpl();
        return new MessagingLimitsManagerImpl(repo, notificationsRepo);
    }

}
