/*
 * Builds manager instances from name strings, adding this app's managers on top of
 * AbsManagerFactory. createManagerByName handles AbsManager-based managers and
 * createSpecialManagerByName handles IManager ones. Each compares the name against its known keys
 * in turn and passes any name it does not match to the superclass. Some choices read feature
 * toggles or the app config when the manager is created. The protected create methods let
 * subclasses swap in other implementations.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.appconfig.domain.models.AppConfigDefaultValues;
import com.dortevik.android.asl.appstate.featuretoggles.Feature;
import com.dortevik.android.asl.bookcontacts.repository.PhoneBooksRepositoryFactory;
import com.dortevik.android.asl.chat.ChatsAvailabilityKt;
import com.dortevik.android.asl.chat.repository.EmptyChatManager;
import com.dortevik.android.asl.chat.repository.MattermostChatManager;
import com.dortevik.android.asl.contacts.domain.bookcontacts.BookContactsManager;
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManagerImpl;
import com.dortevik.android.asl.devices.managers.DevicesManager;
import com.dortevik.android.asl.faxes.v2.managers.FaxManager;
import com.dortevik.android.asl.login.managers.AccessTokenManager;
import com.dortevik.android.asl.managers.interfaces.IManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager;
import com.dortevik.android.asl.messaging.bulk.api.MessagingBulkWebApiRepositoryImpl;
import com.dortevik.android.asl.messaging.delayed.api.MessagingDelayedSendWebApiRepositoryImpl;
import com.dortevik.android.asl.review.ReviewManager;
import com.dortevik.android.asl.sip.ISipService;
import com.dortevik.android.asl.userpresence.manager.UserPresenceManagerImpl;
import com.dortevik.android.asl.v2.hero.HeroManagerImpl;
import com.dortevik.android.asl.voicemail.greetings.data.GreetingsRepositoryImpl;
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsManagerImpl;

public class ManagerFactory extends AbsManagerFactory {
    ManagerFactory(Context context, ISipService.NotificationCreator notificationCreator) {
        super(context, notificationCreator);
    }

    @Override
    AbsManager createManagerByName(String name) {
        // Each comparison calls equals on the constant, so a null name matches nothing and is
        // handed to the superclass without an exception.
        if(Managers.MESSAGING_MANAGER.equals(name)) {
            return createMessagingManager();
        }
        if(Managers.BLACKHOLE_NOTIFICATIONS_MANAGER.equals(name)) {
            return createBlackholeNotificationManager();
        }
        if("extension_manager".equals(name)) {
            return createExtensionContactsManager();
        }
        return super.createManagerByName(name);
    }

    @Override
    protected IManager createSpecialManagerByName(String name) {
        if(Managers.MESSAGING_SETTINGS_MANAGER.equals(name)) {
            return createMessagingSettingManager();
        }
        if(Managers.COUNTERS_MANAGER.equals(name)) {
            return new CountersManager();
        }
        if(Managers.USER_PRESENCE_MANAGER.equals(name)) {
            // The toggle is read once, when the manager is created, so later changes to it do not
            // reach an existing instance.
            return new UserPresenceManagerImpl(Feature.DND_BY_DEVICE_USER_PRESENCE.isEnabled());
        }
        if(Managers.HERO_MANAGER.equals(name)) {
            return new HeroManagerImpl();
        }
        if(Managers.MATTERMOST_CHAT_MANAGER.equals(name)) {
            return createChatManager();
        }
        if(Managers.REVIEW_MANAGER.equals(name)) {
            return new ReviewManager();
        }
        if(Managers.FEATURE_MANAGER.equals(name)) {
            return new FeatureManager();
        }
        if("devices".equals(name)) {
            return new DevicesManager();
        }
        if(Managers.ACCESS_TOKEN_MANAGER.equals(name)) {
            return createAccessTokenManager();
        }
        if(Managers.USER_CHOICE_FEATURE_MANAGER.equals(name)) {
            return new UserChoiceFeatureManager();
        }
        if(Managers.PROFILE_EVENTS_MANAGER.equals(name)) {
            return new ProfileEventsManager();
        }
        if(Managers.FAX_MANAGER.equals(name)) {
            return createFaxManager();
        }
        if (Managers.VM_GREETINGS_MANAGER.equals(name)) {
            // The greetings manager receives a new repository built with this factory's context.
            return new GreetingsManagerImpl(new GreetingsRepositoryImpl(mContext));
        }
        if ("book_contacts_manager".equals(name)) {
            // The book contacts manager receives two repositories from
            // PhoneBooksRepositoryFactory: one for company contacts and one for shared contacts.
            return new BookContactsManager(
                    PhoneBooksRepositoryFactory.createCompanyContactsRepository(),
                    PhoneBooksRepositoryFactory.createSharedContactsRepository()
            );
        }
        if ("voicemails_manager".equals(name)) {
            return createVoicemailsManager();
        }
        if ("call_handling_manager".equals(name)) {
            return createCallHandlingManager();
        }
        if ("call_park_manager".equals(name)) {
            return createCallParkManager();
        }
        if ("scheduled_manager".equals(name)) {
            return createScheduledMessagesManager();
        }
        if ("bulk_manager".equals(name)) {
            return createBulkMessagesManager();
        }
        // A name not matched above goes to the superclass, which decides what happens with names
        // it does not know either.
        return super.createSpecialManagerByName(name);
    }

    protected MessagingManager createMessagingManager() {
        return new MessagingManager(mContext, new MessagingLibraryWrapper(), new MessagingBulkWebApiRepositoryImpl(), new MessagingDelayedSendWebApiRepositoryImpl());
    }

    protected IMessagingSettingsManager createMessagingSettingManager() {
        return MessagingSettingsManagerFactory.create();
    }

    protected IManager createChatManager() {
        // Chat availability is checked when the manager is created; if chats are unavailable, an
        // empty manager is returned in place of the real one.
        return ChatsAvailabilityKt.isChatsAvailable() ? new MattermostChatManager(mContext) : new EmptyChatManager();
    }

    protected AbsManager createBlackholeNotificationManager() {
        if (Feature.NOTIFICATION_USE_BLACKHOLE.isEnabled()) {
            AppConfigManager appConfigManager = (AppConfigManager)ServiceManager.getInstance().getManagerV2("app_config_manager");
            AppConfig appConfig = appConfigManager.getAppConfig();
            // The blackhole duration in milliseconds is read from the app config's server timers.
            // When no config is loaded, the default timers obtained with a null argument are used
            // instead.
            final long blackholeMs = (appConfig != null ? appConfig.getServer().getTimers() : AppConfigDefaultValues.Companion.getDefaultTimers(null)).getBlackhole();
            return new NotificationsBlackholeWebsocketManager(mContext, Feature.HERO_API_AVAILABLE.isEnabled(), blackholeMs);
        } else {
            // With the blackhole toggle off, an empty notifications manager is returned, and no
            // app config lookup takes place.
            return new NotificationsBlackholeEmptyManager(mContext);
        }
    }

    protected FaxManager createFaxManager() {
        return FaxManagerFactory.create(mContext);
    }

    protected IManager createAccessTokenManager() {
        return new AccessTokenManager();
    }

    private AbsManager createExtensionContactsManager() {
        // Uses the extension repository supplied by the base factory.
        return new ExtensionManagerImpl(mContext, getExtensionRepository());
    }
}
