/*
 * Runs the messaging feature by turning each public request into a WorkerJob and submitting it to
 * the job manager, usually tagged with the currently selected DID. Most jobs are two-level: an
 * outer messaging job calls performBlockingJob on smaller library jobs (the local store behind
 * IMessagingLibraryWrapper) and web API jobs, and chains them in order. Results go back either as
 * EventBus events or by resuming a Kotlin Continuation. Shared state (mThreadIdForJob,
 * mDeferredGetAllThreadsJob and deletedThreadsCache) is read and written under synchronized(this).
 * This lets overlapping thread and message requests merge, cancel or skip each other.
 * putJobManagerInstance must run before any job, because it stores the job manager and queues the
 * library init.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager;
import com.dortevik.android.asl.appconfig.domain.models.AppConfig;
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature;
import com.dortevik.android.asl.contacts.domain.ContactsFinder;
import com.dortevik.android.asl.contacts.domain.extension.ExtensionManager;
import com.dortevik.android.asl.contacts.factory.ContactsFinderFactory;
import com.dortevik.android.asl.contacts.factory.FinderType;
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler;
import com.dortevik.android.asl.errorhandling.domain.Error.GenericError;
import com.dortevik.android.asl.errorhandling.domain.Error.IOError;
import com.dortevik.android.asl.errorhandling.domain.Error.IncorrectDataError;
import com.dortevik.android.asl.errorhandling.domain.Error.UnavailableFeatureError;
import com.dortevik.android.asl.errorhandling.domain.Result;
import com.dortevik.android.asl.events.MessagesChangedEvent;
import com.dortevik.android.asl.events.MessagingErrorEvent;
import com.dortevik.android.asl.events.MsgEnabledEvent;
import com.dortevik.android.asl.events.MsgNotificationShowEvent;
import com.dortevik.android.asl.events.PinUnpinThreadsResultEvent;
import com.dortevik.android.asl.events.ThreadReceivedEvent;
import com.dortevik.android.asl.events.ThreadsMarkedEvent;
import com.dortevik.android.asl.events.ThreadsNextLoadedEvent;
import com.dortevik.android.asl.events.ThreadsReceivedEvent;
import com.dortevik.android.asl.events.UnreadMessagesCountReceivedEvent;
import com.dortevik.android.asl.events.WebRequestConnErrEvent;
import com.dortevik.android.asl.executor.JobCallable;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager;
import com.dortevik.android.asl.managers.interfaces.IFeatureManagerEmitter;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingBridge;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager;
import com.dortevik.android.asl.messaging.MarkThreadAsUnreadError;
import com.dortevik.android.asl.messaging.bulk.api.BulkConverterKt;
import com.dortevik.android.asl.messaging.bulk.api.MessagingBulkWebApiRepository;
import com.dortevik.android.asl.messaging.bulk.api.models.BulkItemData;
import com.dortevik.android.asl.messaging.bulk.api.models.CampaignJobItemData;
import com.dortevik.android.asl.messaging.bulk.api.models.CreateCampaignResponseData;
import com.dortevik.android.asl.messaging.bulk.domain.BulkMessagesManager;
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel;
import com.dortevik.android.asl.messaging.bulk.domain.model.RecipientDeliveryStatus;
import com.dortevik.android.asl.messaging.delayed.api.MessagingDelayedSendWebApiRepository;
import com.dortevik.android.asl.messaging.delayed.api.models.CreateDelayedMessageResponseData;
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessageActions;
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessageItemData;
import com.dortevik.android.asl.messaging.delayed.api.models.DelayedMessagesSummaryData;
import com.dortevik.android.asl.messaging.delayed.converter.DelayMessageConverterKt;
import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageDomainModel;
import com.dortevik.android.asl.messaging.delayed.domain.ScheduledMessagesManager;
import com.dortevik.android.asl.messaging.limits.domain.manager.MessagingLimitsManager;
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel;
import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitType;
import com.dortevik.android.asl.messaging.thread.models.MessagingError;
import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ConfigurationModel;
import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.asl.models.MessagingNotificationData;
import com.dortevik.android.asl.models.MessagingNotificationModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ThreadContainer;
import com.dortevik.android.asl.models.webapi.AccountSettingsModel;
import com.dortevik.android.asl.models.webapi.EditMessageModel;
import com.dortevik.android.asl.models.webapi.EditMessageOrThreadModel;
import com.dortevik.android.asl.models.webapi.MessageShortWebModel;
import com.dortevik.android.asl.models.webapi.StatusModel;
import com.dortevik.android.asl.multimedia.MmsProcessorFactory;
import com.dortevik.android.asl.multimedia.impl.MediaRepositoryFactoryImpl;
import com.dortevik.android.asl.multimedia.repository.MediaRepository;
import com.dortevik.android.asl.multimedia.web.errors.WebError;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.push.models.MessagingNotificationPushModel;
import com.dortevik.android.asl.push.models.NotificationPushModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.MMLogHelper;
import com.dortevik.android.asl.utils.NetworkError;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.BulkCampaign;
import com.dortevik.android.messaging.Limits;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.MessageMedia;
import com.dortevik.android.messaging.Thread;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.jcc.types.CLTypes.GaAction;
import com.dortevik.jcc.types.CLTypes.GaCategory;
import com.dortevik.jcc.types.CLTypes.GaLabel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.CheckReturnValue;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses the AbsManager job helpers (performJob, performJobWithReplacement, performBlockingJob,
 * cancelJob) through the inner MessagingBridge. The library's callbacks come in through
 * LibraryWrapperListener and are turned into new jobs.
 */
class MessagingManager extends AbsManager implements IMessagingManager {
  private static final String LOG_TAG = "MessagingManager: ";

  /**
   * Upper bound on pinned threads. pinThreads adds the count already pinned to the count
   * requested. With 3 pinned, pinning 2 more gives 5 and is allowed, while pinning 3 gives 6 and
   * returns MaximumLimitReachedError.
   */
  private static final int MAX_LIMIT_FOR_PINNED_THREADS = 5;

  /**
   * Compared case-insensitively with the message of an HTTP 400 error in handleNetworkErrorCode. A
   * match maps to INVALID_DEVICE, which makes handleNetworkException log the user out.
   */
  private static final String INVALID_DEVICE_ERROR = "invalid device username or device not owned by any user";

  /**
   * Tag for the enableMessagingIfNeeded job. That job is submitted through
   * performJobWithReplacement, so this tag is the key that identifies it for replacement.
   */
  private static final String ENABLE_MESSAGING_JOB_TAG = "enable_messaging_tag";

  /**
   * The tag constants below name each kind of job given to the MessagingBridgeUtils builders.
   * Several kinds reuse a tag: for example, all delayed-message jobs share
   * TAG_DELAYED_SEND_MESSAGES and all bulk jobs share TAG_BULK_SEND_MESSAGES.
   */
  private static final String TAG_INIT_MSG_LIB = "init-messaging-lib";

  private static final String TAG_PROCESS_MSGS_PAYLOAD = "process-messages-payload";

  private static final String TAG_GET_MSGS_PAYLOAD = "get-messages-update-payload-job";

  private static final String TAG_ON_MSGS_CHANGED = "on-messages-changed-event";

  private static final String TAG_ON_MSGS_NOTIFICATIONS_RECEIVED = "on-messages-notification-received-event";

  private static final String TAG_ON_MSGS_DELETED = "on-messages-deleted-event";

  private static final String TAG_ON_READ_BY_OTHER_USER = "on-read-by-other-user-event";

  private static final String TAG_UPDATE_DID_STATUS = "update-did-status";

  private static final String TAG_SETUP_DID = "setup-did";

  // The library part of a did setup, which the setup job waits for. A tag of its own: a newer setup
  // replaces the jobs tagged TAG_SETUP_DID, and that cancel waits for the running setup to end.
  private static final String TAG_SETUP_LOCAL_DID = "setup-local-did";

  private static final String TAG_PROCESS_MESSAGING_PUSH = "process-messaging-push";

  private static final String TAG_GET_MESSAGE_PAYLOAD = "get-message-payload";

  private static final String TAG_GET_MESSAGES_FROM_PAYLOAD = "get-messages-from-payload";

  private static final String TAG_DELETE_MSGS = "delete-messages";

  private static final String TAG_MARK_AS_READ = "mark-as-read";

  private static final String TAG_DELETE_THREADS = "delete-threads";

  private static final String TAG_GET_THREADS_PAYLOAD = "get-threads-payload";

  private static final String TAG_GET_THREADS_FROM_PAYLOAD = "get-threads-from-payload";

  private static final String TAG_GET_THREAD_LOCALLY = "get-thread-locally";

  private static final String TAG_PIN_UNPIN_THREADS = "pin-unpin-threads";

  private static final String TAG_GET_PENDING_MSGS = "get-pending-messages";

  private static final String TAG_GET_THREADS = "get-threads";

  private static final String TAG_GET_NEXT_START_KEY_FOR_THREADS = "get-next-start-key-for-threads";

  private static final String TAG_GET_UNREAD_COUNTERS_FROM_DB = "get-unread-counters-from-db";

  private static final String TAG_MSGS_BEFORE_TS_FROM_DB = "messages-before-ts-from-db";

  private static final String TAG_GET_CACHED_MESSAGES_AND_NEXT_START_KEY = "get-cached-messages-and-next-start-key";

  private static final String TAG_GET_CACHED_THREADS_AND_NEXT_START_KEY = "get-cached-threads-and-next-start-key";

  private static final String TAG_SHOW_NOTIFICATION = "show-messaging-notification";

  private static final String TAG_INIT_LIBRARY_DATA_BY_THREADS = "init-library-data-by-threads";

  private static final String TAG_MARK_AS_DELIVERED = "mark-as-delivered";

  /**
   * Marker kept in mThreadIdForJob while a user-requested first page of all threads is pending. It
   * is not a thread id. It tells that state apart from a pending first-page messages request for
   * one thread, and from null (nothing pending).
   */
  private static final String THREAD_ID_GET_ALL_THREADS = "";

  /**
   * Offset 0 together with TIMESTAMP_NOT_INITIALIZED marks a first-page threads request (see
   * isGetThreadsFirstPageJob). Only first-page requests take part in the deferral and obsolescence
   * logic.
   */
  private static final int WITHOUT_OFFSET = 0;

  /**
   * Number of newest messages scanned for an inbound message when marking a thread unread. It is
   * also the page size used for the fallback server fetch in that path.
   */
  private static final int MESSAGES_COUNT_NEEDED_FOR_MARK_THREAD_AS_UNREAD = 4;

  private static final String TAG_BULK_SEND_MESSAGES = "bulk-send-messages";

  private static final String TAG_DELAYED_SEND_MESSAGES = "delayed-send-messages";

  /**
   * Page size read from the cache for a first page of threads or messages. It is also the
   * threshold isNeedToLoadMore compares against: 25 cached items are enough, 24 trigger a server
   * fetch unless the data is fully loaded.
   */
  private static final int COUNT_TO_GET_CACHED_FIRST_PAGE = 25;

  /**
   * Cache read size when paging before a timestamp, one more than the first page. A next-page read
   * with 25 cached results is still below 26, so it asks the server for more unless the next start
   * key says no more data.
   */
  private static final int COUNT_TO_GET_CACHED_WITH_OFFSET = COUNT_TO_GET_CACHED_FIRST_PAGE + 1;

  /**
   * Page size sent to the server for threads and messages requests.
   */
  private static final int COUNT_TO_LOAD_FROM_SERVER = 25;

  /**
   * Has two roles. As a "before" timestamp it means the first page. As the library's last update
   * timestamp it means no sync has happened yet, which isTimestampInitialized then checks against
   * the threads start key.
   */
  private static final long TIMESTAMP_NOT_INITIALIZED = 0;

  /**
   * When offsetTs equals this value, fetchScheduledMessagesJob sends a null offset to the
   * delayed-messages list API, meaning the first page.
   */
  private static final long FIRST_PAGE_TS = TIMESTAMP_NOT_INITIALIZED;

  /**
   * Local messaging library. Most reads and writes go through library jobs built by
   * createLibraryBuilder, so they run in the job queue and not on the caller's thread.
   */
  private final IMessagingLibraryWrapper mMsgLibraryWrapper;

  /**
   * Passed both to init (in createInitLibraryJob) and to release, so the same listener instance is
   * registered and removed.
   */
  private final IMessagingLibraryWrapper.MessagingListener mMsgLibraryListener;

  /**
   * Job facade, implemented by the inner MessagingBridge. It is also handed to MessageSender,
   * MmsController and the media repository, so their jobs use the same DID check and blocking-job
   * rules.
   */
  private IMessagingBridge mMsgBridge;

  private MessagingBridgeUtils mMsgBridgeUtils;

  private MmsController mMmsController;

  /**
   * Guarded by synchronized(this). It holds the id of the thread whose first-page messages request
   * is pending, or THREAD_ID_GET_ALL_THREADS, or null. Writing a new value invalidates any earlier
   * first-page messages job: that job then resumes with RequestCancelled instead of its data.
   */
  private String mThreadIdForJob = null;

  private MessagingNotificationHelper mHelper;

  private MessageSender mMessageSender;

  /**
   * Guarded by synchronized(this). Records which first-page threads load is waiting to run; SERVER
   * outranks LOCAL. getThreadsBlocking folds SERVER into its own run and resets the field to NONE,
   * so requests that arrive while a load is queued merge into one load.
   */
  private DeferredGetAllThreadsJob mDeferredGetAllThreadsJob = DeferredGetAllThreadsJob.NONE;

  /**
   * Threads the user deleted whose delete job has not finished yet. filterDeletedThreads hides
   * them from every posted threads list, so a list read from the cache or server in the meantime
   * does not show them again. Guarded by synchronized(this).
   */
  private final HashSet<ThreadIdentifier> deletedThreadsCache = new HashSet<>();

  private final MessagingBulkWebApiRepository mBulkWebApiRepository;
  private final MessagingDelayedSendWebApiRepository mDelayedSendWebApiRepository;

  /**
   * NONE means no first-page threads load is waiting, LOCAL means a cache-only load is waiting,
   * SERVER means a load that must hit the server is waiting.
   */
  private enum DeferredGetAllThreadsJob {
    NONE, LOCAL, SERVER
  }

  /**
   * Who started a threads load. INIT (initial library data) is never treated as obsolete. USER and
   * EVENT runs can be dropped by isGetAllThreadsJobObsoleted when a newer or stronger request
   * supersedes them.
   */
  private enum GetAllThreadsJobRunType {
    INIT, USER, EVENT
  }

  /**
   * Fields must be assigned before initDependencies runs, because it passes the wrapper, bridge
   * utils and bridge to MessageSender and MmsController. The listener is created here but only
   * registered later, when putJobManagerInstance queues the init job.
   */
  MessagingManager(Context context, IMessagingLibraryWrapper messagesLibWrapper,
      MessagingBulkWebApiRepository bulkWebApiRepository, MessagingDelayedSendWebApiRepository smsDelayedSendWebApiRepository) {
    super(context);

    mBulkWebApiRepository = bulkWebApiRepository;
    mDelayedSendWebApiRepository = smsDelayedSendWebApiRepository;
    mMsgLibraryWrapper = messagesLibWrapper;
    mMsgLibraryListener = new LibraryWrapperListener();
    mHelper = new MessagingNotificationHelper();
    mMsgBridgeUtils = new MessagingBridgeUtils(mMsgLibraryWrapper);
    mMsgBridge = new MessagingBridge();
    initDependencies(context, mMsgBridgeUtils, mMsgBridge, mMsgLibraryWrapper);
  }

  /**
   * The job manager has to be stored by super before anything is queued. The library init job is
   * therefore the first job this manager submits.
   */
  @Override
  public void putJobManagerInstance(JobManager jobManager) {
    super.putJobManagerInstance(jobManager);
    mMsgBridge.performJob(createInitLibraryJob());
  }

  /**
   * The job is built only when a DID is selected. Without one, performDidJob returns false,
   * nothing is scheduled and the continuation is not resumed.
   */
  @Override
  public <C extends Continuation<Result<Object>>> void markAsUnread(ThreadIdentifier threadIdentifier, C continuation) {
    mMsgBridge.performDidJob(did -> createMarkAsUnreadJob(did, threadIdentifier, continuation));
  }

  @CheckReturnValue
  private WorkerJob createMarkAsUnreadJob(String localNumber, ThreadIdentifier threadIdentifier, Continuation<Result<Object>> continuation) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_MARK_AS_READ, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        List<Message> messages = mMsgLibraryWrapper.getMessagesForThread(threadIdentifier, 0.0, MESSAGES_COUNT_NEEDED_FOR_MARK_THREAD_AS_UNREAD);
        WorkerJob job = getWorkerJob();
        String messageId = messages.size() > MESSAGES_COUNT_NEEDED_FOR_MARK_THREAD_AS_UNREAD ? getMessageIdToMarkThreadAsUnread(messages)
            : getMessageIdToMarkThreadAsUnread(messages);

        if (messageId == null && messages.size() <= MESSAGES_COUNT_NEEDED_FOR_MARK_THREAD_AS_UNREAD) {
          List<String> remoteNumbers = PhoneNumberFormatter.getMessagingWebRequestFormatNumbers(threadIdentifier.getRemoteNumbers());
          String messagePayload = mMsgBridge.performBlockingJob(
              createGetMessagePayloadJob(localNumber, remoteNumbers, MESSAGES_COUNT_NEEDED_FOR_MARK_THREAD_AS_UNREAD, null), job);
          // A null payload means the web job caught an IO or network error. The failure is
          // reported instead of scanning a list that was not refreshed.
          if (messagePayload == null) {
            continuation.resumeWith(new Result.Failure<Object>(MarkThreadAsUnreadError.CannotMarkAsUnread.INSTANCE, null));
            return;
          }

          List<Message> threadMessages = mMsgBridge.performBlockingJob(
              createGetMessagesFromMessagePagePayloadJob(messagePayload, threadIdentifier, TIMESTAMP_NOT_INITIALIZED,
                  MESSAGES_COUNT_NEEDED_FOR_MARK_THREAD_AS_UNREAD), job);
          messageId = getMessageIdToMarkThreadAsUnread(threadMessages);
        }

        if (messageId == null) {
          continuation.resumeWith(new Result.Failure<Object>(MarkThreadAsUnreadError.CannotMarkAsUnread.INSTANCE, null));
          return;
        }
        // The library's last sync time goes with the request, so the server's reply payload
        // carries changes since then. The web job processes that payload before returning Success.
        long lastUpdatedTs = mMsgLibraryWrapper.getLastUpdateTS();
        Result<Object> result = mMsgBridge.performBlockingJob(createMarkAsUnreadWebJob(localNumber, messageId, lastUpdatedTs), job);
        continuation.resumeWith(result);
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  /**
   * Scans at most the first four entries and returns the id of the first INBOUND one. For example,
   * [OUTBOUND, OUTBOUND, INBOUND, INBOUND] returns the third entry's id. A null list, an empty
   * list or four outbound messages return null.
   */
  private String getMessageIdToMarkThreadAsUnread(List<Message> messages) {
    if (messages == null || messages.isEmpty()) {
      return null;
    }

    int count = Math.min(messages.size(), MESSAGES_COUNT_NEEDED_FOR_MARK_THREAD_AS_UNREAD);
    for (int i = 0; i < count; i++) {
      Message message = messages.get(i);
      if (message.getDirection() == Message.Direction.INBOUND) {
        return message.getMsgId();
      }
    }
    return null;
  }

  @CheckReturnValue
  private WorkerJob<Result<Object>> createMarkAsUnreadWebJob(String localNumber, String messageId, long lastCachedTimestamp) {
    return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_MARK_AS_READ).build(new JobCallable<Result<Object>>() {
      Result<Object> mResult;

      @Override
      public void onJobRun() {
        try {
          EditMessageModel model = new EditMessageModel();
          model.setMsgIds(Collections.singletonList(messageId));
          model.setLocalNumber(localNumber);
          model.setTimestamp(lastCachedTimestamp);
          WebAPIManager webApiManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
          String messagesPayload = webApiManager.markAsUnRead(model);

          WorkerJob job = getWorkerJob();
          mMsgBridge.performBlockingJob(createProcessMessagesPayloadJob(messagesPayload, true), job);

          Result.Success<Object> result = new Result.Success<>(null);
          mResult = result;
        } catch (IOException e) {
          ASLog.e(LOG_TAG, e);
          mResult = new Result.Failure<>(IOError.INSTANCE, null);
        } catch (NetworkException e) {
          mMsgBridge.handleNetworkException(e);
          mResult = new Result.Failure<>(ExceptionHandler.INSTANCE.handle(e), null);
        }
      }

      @Override
      public Result<Object> onJobFinish() {
        return mResult;
      }
    });
  }

  @Override
  public void enableMessagingIfNeeded() {
    WorkerJob job = WorkerJob.Builder.webApiBuilder().runnable(new JobRunnable() {
      // Set inside onJobRun and read in onJobFinish to decide whether to post MsgEnabledEvent.
      private boolean shouldEnableMessaging = false;

      @Override
      public void onJobRun() {
        try {
          final AppConfigManager appConfigManager =
              (AppConfigManager) ServiceManager.getInstance().getManagerV2("app_config_manager");
          final AppConfig appConfig = appConfigManager.getAppConfig();
          if (appConfig == null || !appConfig.isFeatureEnabled(AppConfigFeature.MESSAGING)) {
            ASLog.e(LOG_TAG + "enableMessagingIfNeeded: messaging is disabled in AppConfig.");
            return;
          }

          final AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
          AccountModel accountModel = accountManager.getCurrentAccount();

          if (accountModel == null || !accountModel.isActive()) {
            ASLog.e(LOG_TAG + "enableMessagingIfNeeded: account is not active.");
            return;
          }

          AccountSettingsModel accountSettingsModel =
              accountManager.getAccountSettingsFromWeb(accountModel.getAccountId(), accountModel.getOwnerId());

          // Null settings, or null settings data, leave the flag false, which counts the same as
          // SMS disabled.
          if (accountSettingsModel != null && accountSettingsModel.getData() != null) {
            shouldEnableMessaging = accountSettingsModel.getData().getSmsEnabled();
          }

          if (shouldEnableMessaging) {
            final IConfigurationManager configManager =
                (IConfigurationManager) ServiceManager.getInstance().getManager("configuration");
            ConfigurationModel model = configManager.getConfiguration();

            model.setMessagingEnabled(shouldEnableMessaging);
            configManager.updateConfiguration(model);
            IFeatureManagerEmitter featureManager =
                (IFeatureManagerEmitter) ServiceManager.getInstance().getManagerV2("feature_manager");
            featureManager.enableMessaging(true);

            ILoggerManager loggerManager = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
            loggerManager.logMessagingStatus(shouldEnableMessaging);

            IMessagingSettingsManager msgSettingsManager =
                (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
            msgSettingsManager.updateBoxPreferences();

            ExtensionManager extensionManager =
                (ExtensionManager) ServiceManager.getInstance().getManager("extension_manager");
            extensionManager.retrieveCompanyListAsync(accountModel);
          }
        } catch (IOException e) {
          ASLog.e(LOG_TAG + "Connection error occurred getting dids.", e);
        } catch (NetworkException e) {
          ASLog.e(LOG_TAG + "Network error occurred getting dids.", e);
        }
      }

      @Override
      public void onJobFinish() {
        if (shouldEnableMessaging) {
          ServiceManager.getInstance().getEventBus().post(new MsgEnabledEvent());
        }
      }
    }).tags(ENABLE_MESSAGING_JOB_TAG).build();
    // Submitted with replacement under ENABLE_MESSAGING_JOB_TAG. No DID is needed, because this
    // check runs before a messaging DID may exist.
    performJobWithReplacement(job);
  }

  @Override
  public void setupDIDNumber(String localNumber) {
    mMsgBridge.performJob(createSetupDidNumberJob(localNumber), mMsgBridge.getJobExecutorFactory().getReplacementExecutor());
  }

  @Override
  public void markAsRead(ThreadIdentifier threadIdentifier) {
    markAsRead(Collections.singletonList(threadIdentifier));
  }

  @Override
  public void pinUnpinThreads(List<ThreadIdentifier> identifiers, boolean isPin, String requestId) {
    if (identifiers.isEmpty()) {
      return;
    }
    mMsgBridge.performDidJob(localNumber -> mMsgBridgeUtils.createLibraryBuilder(TAG_PIN_UNPIN_THREADS, localNumber).runnable(new JobRunnable() {

      @Override
      public void onJobRun() {
        PinUnpinThreadsResultEvent resultEvent;
        if (isPin) {
          resultEvent = pinThreads(identifiers, requestId);
        } else {
          resultEvent = unpinThreads(identifiers, requestId);
        }

        EventBus eventBus = getEventBus();
        eventBus.post(resultEvent);
      }

      @Override
      public void onJobFinish() {

      }
    }).build());
  }

  /**
   * Returns the library's thread when it exists with a non-empty id. Otherwise it returns a
   * placeholder Thread holding only the identifier and the pin flag, so the result event always
   * has one container per requested identifier.
   */
  private Thread getPinnedUnpinnedThread(ThreadIdentifier identifier, boolean isPin) {
    Thread thread = mMsgLibraryWrapper.getThread(identifier);
    if (thread == null || thread.getThreadIdentifier().getId().isEmpty()) {
      thread = new Thread();
      thread.setThreadIdentifier(identifier);
      thread.setIsPinned(isPin);
    }
    return thread;
  }

  /**
   * The limit check counts pinned threads plus requested identifiers and does not subtract
   * identifiers that are already pinned. With 4 pinned, a request for 1 gives 5 and passes, while
   * a request for 2 gives 6 and is rejected. A null pinned list skips the check. Each identifier
   * is stored with the current time as its pin time.
   */
  private PinUnpinThreadsResultEvent pinThreads(List<ThreadIdentifier> identifiers, String requestId) {
    List<ThreadIdentifier> pinnedThreads = mMsgLibraryWrapper.getPinnedThreads();

    if (pinnedThreads != null && pinnedThreads.size() + identifiers.size() > MAX_LIMIT_FOR_PINNED_THREADS) {
      return new PinUnpinThreadsResultEvent.MaximumLimitReachedError(requestId);
    }
    // One contacts finder serves the whole batch, so contact lookups for all returned containers
    // share it.
    ContactsFinder finder = ContactsFinderFactory.create(FinderType.MESSAGES);

    List<ThreadContainer> threadList = new ArrayList<>(identifiers.size());
    for (ThreadIdentifier identifier : identifiers) {
      mMsgLibraryWrapper.addPinnedThread(identifier, System.currentTimeMillis());
      threadList.add(getContainerForThread(getPinnedUnpinnedThread(identifier, true), finder));
    }
    return new PinUnpinThreadsResultEvent.SuccessfullyPinUnpin(threadList, true, requestId);
  }

  /**
   * Unpinning has no limit. Each identifier is removed from the pinned set and comes back as a
   * container with its pin flag false.
   */
  private PinUnpinThreadsResultEvent unpinThreads(List<ThreadIdentifier> identifiers, String requestId) {
    ContactsFinder finder = ContactsFinderFactory.create(FinderType.MESSAGES);

    List<ThreadContainer> threadList = new ArrayList<>(identifiers.size());
    for (ThreadIdentifier identifier : identifiers) {
      mMsgLibraryWrapper.deletePinnedThread(identifier);
      threadList.add(getContainerForThread(getPinnedUnpinnedThread(identifier, false), finder));
    }
    return new PinUnpinThreadsResultEvent.SuccessfullyPinUnpin(threadList, false, requestId);
  }

  @Override
  public void markAsRead(List<ThreadIdentifier> threadIdentifiers) {
    if (CollectionUtils.isNullOrEmpty(threadIdentifiers)) {
      ASLog.d(LOG_TAG + "markAsRead: threadIdentifiers list is empty.");
      return;
    }

    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createMarkAsReadJob(localNumber, threadIdentifiers);
      }
    });
  }

  @Override
  public void deleteMessages(final List<Message> messages) {
    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createDeleteMessagesJob(localNumber, messages);
      }
    });
  }

  @Override
  public void deleteThreads(final List<ThreadIdentifier> threadIdentifiers) {
    addDeletedThreadsToCache(threadIdentifiers);
    if (!mMsgBridge.performDidJob(did -> createDeleteThreadsJob(did, threadIdentifiers))) {
      clearDeletedThreadsInCache(threadIdentifiers);
    }
  }

  private void addDeletedThreadsToCache(final List<ThreadIdentifier> threadIdentifiers) {
    synchronized (this) {
      deletedThreadsCache.addAll(threadIdentifiers);
    }
  }

  /**
   * A null or empty list clears the whole cache. createSetupDidNumberJob calls it with null when
   * the DID changes.
   */
  private void clearDeletedThreadsInCache(final List<ThreadIdentifier> threadIdentifiers) {
    synchronized (this) {
      if (threadIdentifiers != null && !threadIdentifiers.isEmpty()) {
        threadIdentifiers.forEach(deletedThreadsCache::remove);
      } else {
        deletedThreadsCache.clear();
      }
    }
  }

  @Override
  public boolean release() {
    super.release();
    mMsgLibraryWrapper.release(mMsgLibraryListener);
    getEventBus().unregister(this);
    return true;
  }

  @Override
  public Result<Object> getThreadsUserRequest(boolean getFromServer) {
    synchronized (this) {
      if (DeferredGetAllThreadsJob.SERVER == mDeferredGetAllThreadsJob) {
        return new Result.Success<>(null);
      }

      if (THREAD_ID_GET_ALL_THREADS.equals(mThreadIdForJob)) {
        if (getFromServer) {
          mDeferredGetAllThreadsJob = DeferredGetAllThreadsJob.SERVER;
        } else {
          return new Result.Success<>(null);
        }
      } else {
        if (getFromServer) {
          mDeferredGetAllThreadsJob = DeferredGetAllThreadsJob.SERVER;
        } else {
          mDeferredGetAllThreadsJob = DeferredGetAllThreadsJob.LOCAL;
        }
      }

      mThreadIdForJob = THREAD_ID_GET_ALL_THREADS;
    }

    return scheduleGetThreads(getFromServer, GetAllThreadsJobRunType.USER);
  }

  @Override
  public Result<Object> getThreadsOnEvent(boolean forceFetchFromServer) {
    boolean isScheduleRequested = false;
    synchronized (this) {
      if (forceFetchFromServer) {
        mDeferredGetAllThreadsJob = DeferredGetAllThreadsJob.SERVER;
        isScheduleRequested = true;
      } else if (mDeferredGetAllThreadsJob == DeferredGetAllThreadsJob.NONE) {
        mDeferredGetAllThreadsJob = DeferredGetAllThreadsJob.LOCAL;
        isScheduleRequested = true;
      } else {
        isScheduleRequested = false;
      }
    }

    if (isScheduleRequested) {
      return scheduleGetThreads(forceFetchFromServer, GetAllThreadsJobRunType.EVENT);
    } else {
      return new Result.Success<>(null);
    }
  }

  /**
   * Always asks for the first page (timestamp 0, offset 0). It returns UnavailableFeatureError
   * when no DID is selected; in that case the deferral state set by the caller is left as it was.
   */
  private Result<Object> scheduleGetThreads(boolean forceFetchFromServer, GetAllThreadsJobRunType jobStartType) {
    if (mMsgBridge.performDidJob(did -> createGetThreadsJob(TIMESTAMP_NOT_INITIALIZED, WITHOUT_OFFSET, forceFetchFromServer, jobStartType, did))) {
      return new Result.Success<>(null);
    } else {
      return new Result.Failure<>(UnavailableFeatureError.INSTANCE, null);
    }
  }

  @Override
  public Result<Object> getNextThreads(long timestamp, int offset) {
    if (mMsgBridge.performDidJob(
        did -> createGetThreadsJob(timestamp, offset, false, GetAllThreadsJobRunType.USER, did))) {
      return new Result.Success<>(null);
    } else {
      return new Result.Failure<>(UnavailableFeatureError.INSTANCE, null);
    }
  }

  @Override
  public void requestThreadInfo(final ThreadIdentifier threadIdentifier) {
    mMsgBridge.performDidJob(did -> mMsgBridgeUtils.createLibraryBuilder(TAG_GET_THREAD_LOCALLY, did)
        .runnable(new JobRunnable() {
          @Override
          public void onJobRun() {
            Thread thread = mMsgLibraryWrapper.getThread(threadIdentifier);

            ContactsFinder finder = ContactsFinderFactory.create(FinderType.MESSAGES);
            EventBus eventBus = getEventBus();
            eventBus.post(new ThreadReceivedEvent(getContainerForThread(thread, finder)));
          }

          @Override
          public void onJobFinish() {
          }
        }).build());
  }

  @Override
  public <C extends Continuation<Result<List<Message>>>> void getMessages(final ThreadIdentifier threadIdentifier, C continuation) {
    if (threadIdentifier == null) {
      invalidateMessagesRequest(continuation);
      return;
    }

    synchronized (this) {
      if (threadIdentifier.getId().equals(mThreadIdForJob)) {
        invalidateMessagesRequest(continuation);
        return;
      }

      mThreadIdForJob = threadIdentifier.getId();
    }

    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createCommonGetMessagesJob(threadIdentifier, TIMESTAMP_NOT_INITIALIZED, localNumber, continuation);
      }
    });
  }

  /**
   * The failure used whenever a first-page messages request is dropped or superseded.
   */
  private void invalidateMessagesRequest(Continuation<Result<List<Message>>> continuation) {
    continuation.resumeWith(new Result.Failure<>(MessagingError.RequestCancelled.INSTANCE, null));
  }

  @Override
  public void getMessagesForEmptyPinnedThreads(List<ThreadIdentifier> emptyThreads) {
    mMsgBridge.performDidJob(
        did -> createGetMessagesForEmptyPinnedThreadsJob(emptyThreads, did));
  }

  /**
   * For each thread, fetches the first server page of 25 messages and processes it into the
   * library. Nothing is posted and no callback is resumed. Threads with an empty formatted number,
   * or whose fetch fails, are skipped, and the loop continues with the next one.
   */
  private WorkerJob createGetMessagesForEmptyPinnedThreadsJob(List<ThreadIdentifier> emptyThreads, String did) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_GET_MESSAGE_PAYLOAD, did).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {

        for (ThreadIdentifier identifier : emptyThreads) {
          List<String> remoteNumbers = PhoneNumberFormatter.getMessagingWebRequestFormatNumbers(identifier.getRemoteNumbers());

          if (hasInvalidNumbers(remoteNumbers)) {
            continue;
          }

          WorkerJob job = getWorkerJob();
          String messagePayload = mMsgBridge.performBlockingJob(
              createGetMessagePayloadJob(did, remoteNumbers, COUNT_TO_LOAD_FROM_SERVER, null), job);

          if (messagePayload == null) {
            continue;
          }
          mMsgBridge.performBlockingJob(createProcessMessagesPayloadJob(messagePayload, true), job);
        }
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  @Override
  public <C extends Continuation<Result<List<Message>>>> void getNextMessages(final ThreadIdentifier threadIdentifier, long beforeTimeStamp,
      C continuation) {
    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createCommonGetMessagesJob(threadIdentifier, beforeTimeStamp, localNumber, continuation);
      }
    });
  }

  @Override
  public <C extends Continuation<Result<List<Message>>>> void getMessagesBeforeTsFromDB(final ThreadIdentifier threadIdentifier, final long beforeTimeStamp, int localMessagesCount,
      C continuation) {
    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createGetMessagesBeforeTsFromDBJob(localNumber, threadIdentifier, beforeTimeStamp, localMessagesCount, continuation);
      }
    });
  }

  @Override
  public Result<List<Message>> sendMessages(ThreadIdentifier threadIdentifier, String text, List<String> mediaIds) {
    return mMessageSender.sendMessages(threadIdentifier, text, mediaIds);
  }

  @Override
  public void retryToSendMessages(List<Message> messages) {
    mMessageSender.retryMessages(messages);
  }

  @Override
  public void retryToSendMessageOverLimit(Message message) {
    mMessageSender.retryMessageOverLimit(message);
  }

  @Override
  public void processMessagingPush(final long pushTimeStamp) {
    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String did) {
        return createProcessMessagingPushJob(did, pushTimeStamp);
      }
    }, mMsgBridge.getJobExecutorFactory().getReplacementExecutor());
  }

  @Override
  public String addMediaFile(Uri fileUri, ThreadIdentifier threadIdentifier, AddMediaCallback callback) {
    return mMmsController.addMediaFile(fileUri, threadIdentifier, callback);
  }

  @Override
  public void getFullMedia(String threadId, GetMediaCallback callback) {
    mMmsController.getFullMedia(threadId, callback);
  }

  @Override
  public void getMediaThumbnail(String threadId, GetMediaCallback callback) {
    mMmsController.getMediaThumbnail(threadId, callback);
  }

  @Override
  public void deleteMedia(List<String> mediaIds) {
    mMmsController.deleteMedia(mediaIds);
  }

  @Override
  public void deleteMediaLocally(List<String> mediaIds) {
    mMmsController.deleteMediaLocally(mediaIds);
  }

  @Override
  public Uri createNewMediaFile(String mediaType) {
    return mMmsController.createNewMediaFile(mediaType);
  }

  @Override
  public String getMimetype(Uri mediaPath) {
    return mMmsController.getMimeType(mediaPath);
  }


  @Override
  public void processNotificationMessage(MessagingNotificationPushModel pushModel) {
    IMessagingSettingsManager messagingSettingsManager =
        (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
    mMsgBridge.performJob(mMsgBridgeUtils.createMessagingBuilder(TAG_ON_MSGS_NOTIFICATIONS_RECEIVED).runnable(new JobRunnable() {
      @Override public void onJobRun() {
        String localNumber = pushModel.getLocalNumber();
        ThreadIdentifier threadIdentifier = ThreadIdentifierFactory.create(pushModel.getRemoteNumber());
        MessagingBoxDomainModel messagingBoxModel = messagingSettingsManager.getBoxByDid(localNumber);
        if (messagingBoxModel == null) {
          return;
        }

        insertMessageToDB(createNotificationModel(pushModel, threadIdentifier, messagingBoxModel.getBoxId()));

        List<Message> notificationMessage = getLocalUnreadMessages(localNumber, messagingBoxModel.getBoxId(), threadIdentifier);
        final List<MessagingNotificationData> notifications = new ArrayList<>();
        MessagingNotificationData data =
            new MessagingNotificationData(messagingBoxModel.getBoxId(), threadIdentifier, getType(pushModel), notificationMessage);
        notifications.add(data);

        EventBus eventBus = getEventBus();
        eventBus.post(new MsgNotificationShowEvent(notifications));

        messagingSettingsManager.updateMessagesUnreadCountForDid(localNumber);
      }

      @Override public void onJobFinish() {

      }
    }).build());
  }

  /**
   * Stores one row through the model storage manager, which takes a list.
   */
  private void insertMessageToDB(MessagingNotificationModel model) {
    ModelStorageManager storageManager = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
    ArrayList<ModelInterface> models = new ArrayList<>();
    models.add(model);
    storageManager.insertData(models);
  }

  /**
   * The body comes from the push's notification part and is null when that part is missing. The
   * type is stored as its string value, so getLocalUnreadMessages can later filter rows by box and
   * thread.
   */
  private MessagingNotificationModel createNotificationModel(MessagingNotificationPushModel pushModel, ThreadIdentifier threadIdentifier,
      String boxId) {
    MessagingNotificationModel messagingNotificationModel = new MessagingNotificationModel();
    NotificationPushModel model = pushModel.getNotification();
    messagingNotificationModel.setText(model != null ? model.getBody() : null);
    messagingNotificationModel.setBoxId(boxId);
    messagingNotificationModel.setThreadIdentifier(threadIdentifier.getId());
    messagingNotificationModel.setMsgId(pushModel.getMsgId());
    messagingNotificationModel.setMedia(pushModel.isMedia());
    messagingNotificationModel.setFromNumber(pushModel.getFromNumber());
    messagingNotificationModel.setType(getType(pushModel).getValue());
    return messagingNotificationModel;
  }

  /**
   * Returns only INCOMING_MESSAGES or OUTGOING_MESSAGES. A null direction, or a direction equal to
   * the INCOMING value after lowercasing, counts as incoming; any other string counts as outgoing.
   */
  private MessagingNotificationType getType(MessagingNotificationPushModel model) {
    String direction = model.getDirection();
    if (direction == null) {
      return MessagingNotificationType.INCOMING_MESSAGES;
    }
    if (MessagingNotificationType.INCOMING_MESSAGES.getValue().equals(direction.toLowerCase())) {
      return MessagingNotificationType.INCOMING_MESSAGES;
    }
    return MessagingNotificationType.OUTGOING_MESSAGES;
  }

  /**
   * Rebuilds Message objects from the stored notification rows, matching box_id to the box and
   * phone_number to the thread id. A media row gets a single MessageMedia with all-null fields,
   * which marks that media exists. The rebuilt messages carry no message id or timestamp.
   */
  private List<Message> getLocalUnreadMessages(String localNumber, String boxId, ThreadIdentifier threadIdentifier) {
    List<Message> messages = new ArrayList<>();
    HashMap<String, String> map = new HashMap<>();
    map.put("box_id", boxId);
    map.put("phone_number", threadIdentifier.getId());
    ModelStorageManager storageManager = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
    List<ModelInterface> models = storageManager.getCollectionFiltered(new MessagingNotificationModel(), map);
    if (!CollectionUtils.isNullOrEmpty(models)) {
      for (ModelInterface modelInterface : models) {
        Message message = new Message();
        MessagingNotificationModel model = (MessagingNotificationModel) modelInterface;
        message.setThreadId(threadIdentifier);
        message.setText(model.getText());
        message.setLocalNumber(localNumber);
        message.setFromNumber(model.getFromNumber());
        if (model.isMedia()) {
          message.setMedia(Collections.singletonList(new MessageMedia(null, null, null)));
        }
        messages.add(message);
      }
    }
    return messages;
  }

  @Override
  public Uri getContentUriFromFileUri(Uri fileUri) {
    return mMmsController.getContentUriFromFileUri(fileUri);
  }

  @Override
  public boolean isFileExist(String filePath) {
    return mMmsController.isFileExist(filePath);
  }

  @Override
  public String getOomaMediaFolder() {
    return mMmsController.getOomaMediaFolder();
  }

  @Override
  public File getFileFromUri(Uri uri) {
    return mMmsController.getFileFromUri(uri);
  }

  @Override
  public MessagingNotificationHelper getNotificationHelper() {
    return mHelper;
  }

  /**
   * Compares the library's stored campaign with the expected local number, remote numbers, text,
   * media ids, name, created and modified timestamps, delay and unsent state. It logs each
   * mismatch and a final pass or fail line. A null media list is compared as empty. Nothing is
   * returned and nothing is changed.
   */
  private void testStoredBulkOrDelayedMessage(String campaignId, ThreadIdentifier threadIdentifier, String name,
      String text, List<String> nullableMediaIds, long createdTs, long delaySec, String localNumber
  ) {
    List<BulkCampaign> campaigns = mMsgLibraryWrapper.getBulkCampaigns();
    if (campaigns != null) {
      ASLog.d("stored campaigns size " + campaigns.size());
      if (nullableMediaIds == null) nullableMediaIds = new ArrayList<>();

      BulkCampaign campaign = null;
      for (BulkCampaign tempCampaign : campaigns) {
        if (tempCampaign != null && campaignId.equals(tempCampaign.getId())) {
          campaign = tempCampaign;
          break;
        }
      }
      if (campaign != null) {
        ASLog.d("MessagingManager::bulkSendJob: campaign " + campaignId + " found");
        boolean storedSuccess = true;
        if (!localNumber.equals(campaign.getLocalNumber())) {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign local num error");
          storedSuccess = false;
        }
        if (!threadIdentifier.equals(campaign.getRemoteNumbers())) {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign remote nums error");
          storedSuccess = false;
        }
        if (!text.equals(campaign.getText())) {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign text error");
          storedSuccess = false;
        }
        if (campaign.getMediaIds().size() != nullableMediaIds.size()) {
          ASLog.e("MessagingManager::bulkSendJob: stored campaing media array size error");
          storedSuccess = false;
        }
        for (int i = 0; i < nullableMediaIds.size(); i++) {
          if (!nullableMediaIds.get(i).equals(campaign.getMediaIds().get(i))) {
            ASLog.e("MessagingManager::bulkSendJob: stored campaign media item error");
            storedSuccess = false;
          }
        }
        if (!name.equals(campaign.getName())) {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign text error");
          storedSuccess = false;
        }
        if (createdTs != campaign.getCreatedTs()) {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign createdTs error");
          storedSuccess = false;
        }
        if (createdTs != campaign.getModifiedTs()) {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign modified error");
          storedSuccess = false;
        }
        if (delaySec != campaign.getDelaySec()) {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign delay error");
          storedSuccess = false;
        }
        if (campaign.isSent()) {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign isSent error");
          storedSuccess = false;
        }
        if (storedSuccess) {
          ASLog.d("MessagingManager::bulkSendJob: stored campaign check successful");
        } else {
          ASLog.e("MessagingManager::bulkSendJob: error, stored campaign check error");
        }
      } else {
        ASLog.e("MessagingManager::bulkSendJob: error getting bulk campaign " + campaignId);
      }
    } else {
      ASLog.e("MessagingManager::bulkSendJob: error getting bulk campaigns");
    }
  }

  /**
   * Logs whether the campaign id is absent from the library's stored campaigns, which is the
   * expected state right after createBulkSendJob deletes it.
   */
  void testDeletedBulkOrDelayedMessage(String campaignId) {
    List<BulkCampaign> campaigns = mMsgLibraryWrapper.getBulkCampaigns();
    if (campaigns != null) {
      ASLog.d("stored campaigns size " + campaigns.size());
      BulkCampaign campaign = null;
      for (BulkCampaign tempCampaign : campaigns) {
        if (tempCampaign != null && campaignId.equals(tempCampaign.getId())) {
          campaign = tempCampaign;
          break;
        }
      }
      if (campaign == null) {
        ASLog.d("MessagingManager::bulkSendJob: bulk campaign " + campaignId + " deleted successfully");
      } else {
        ASLog.d("MessagingManager::bulkSendJob: error: failed to delete bulk campaign " + campaignId);
      }
    } else {
      ASLog.e("MessagingManager::bulkSendJob: error getting bulk campaigns");
    }
  }

  @Override
  public <C extends Continuation<Result<String>>> void sendScheduledMessage(List<String> phonesList, String text, long sendAt, String mediaId, C continuation) {
    if (mMsgBridge.performDidJob(
        did -> createDelayedSendJob(phonesList, text, sendAt, did, mediaId, continuation))) {
      ASLog.d("MessagingManager::delayedSend::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::delayedSend::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<List<DelayedMessageDomainModel>>>> void fetchDelayedMessages(ThreadIdentifier threadIdentifier, long offsetTs, C continuation) {
    if (mMsgBridge.performDidJob(
        did -> createFetchDelayedMessagesJob(did, threadIdentifier, offsetTs, continuation))) {
      ASLog.d("MessagingManager::fetchDelayedMessages::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::fetchDelayedMessages::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<Long>>> void fetchDelayedMessageSummary(ThreadIdentifier threadIdentifier, C continuation) {
    if (mMsgBridge.performDidJob(
        did -> createFetchDelayedMessageSummaryJob(did, threadIdentifier, continuation))) {
      ASLog.d("MessagingManager::updateDelayedMessage::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::updateDelayedMessage::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<DelayedMessageDomainModel>>> void fetchDelayedMessage(String id, C continuation) {
    if (mMsgBridge.performDidJob(did -> createFetchDelayedMessageIdJob(did, id, continuation))) {
      ASLog.d("MessagingManager::updateDelayedMessage::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::updateDelayedMessage::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<Unit>>> void sendDelayMessageNow(String id, C continuation) {
    WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES).build(new JobCallable<Result<Unit>>() {
      @Override public void onJobRun() {
        Result result = mDelayedSendWebApiRepository.performActionDelayedMessage(id, DelayedMessageActions.SEND_NOW);
        if (result instanceof Result.Success) {
          ASLog.d("Successfully force sent delayed message " + id);
          continuation.resumeWith(new Result.Success<>());
        } else {
          ASLog.e("Failed to force send delayed message " + id);
          continuation.resumeWith(new Result.Failure<>(((Result.Failure) result).getError(), null));
        }
      }

      @Override public Result<Unit> onJobFinish() {
        return null;
      }
    });

    mMsgBridge.performJob(delayJob);
  }

  @Override
  public void cancelDelayedMessage(String id) {
    WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES).build(new JobCallable<Unit>() {
      @Override public void onJobRun() {
        Result result = mDelayedSendWebApiRepository.cancelDelayedMessage(id);
        if (result instanceof Result.Success) {
          ASLog.d("Successfully cancelled delayed message " + id);
        } else {
          ASLog.e("Failed to cancel delayed message " + id);
        }
      }

      @Override public Unit onJobFinish() {
        return null;
      }
    });

    mMsgBridge.performJob(delayJob);
  }

  @Override
  public <C extends Continuation<Result<Unit>>> void cancelDelayedMessagesById(List<String> ids, C continuation) {
    WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES).build(new JobCallable<Unit>() {
      @Override public void onJobRun() {
        Result result = mDelayedSendWebApiRepository.cancelDelayedMessagesById(ids);
        if (result instanceof Result.Success) {
          ASLog.d("Successfully cancelled delayed messages");
          continuation.resumeWith(new Result.Success<>());
        } else {
          ASLog.e("Failed to cancel delayed messages");
          continuation.resumeWith(new Result.Failure<>(((Result.Failure) result).getError(), null));
        }
      }

      @Override public Unit onJobFinish() {
        return null;
      }
    });

    mMsgBridge.performJob(delayJob);
  }

  @Override
  public <C extends Continuation<Result<Unit>>> void cancelDelayedMessagesByThreadId(
      ThreadIdentifier threadIdentifier, C continuation
  ) {

    if (mMsgBridge.performDidJob(
        did -> createCancelDelayedMessagesByThreadIdJob(did, threadIdentifier, continuation))) {
      ASLog.d("MessagingManager::updateDelayedMessage::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::updateDelayedMessage::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<DelayedMessageDomainModel>>> void updateDelayedMessage(
      String messageId, List<String> phonesList, String text, List<String> allMediaIds,
      Long sendAt, Long modifiedTs, C continuation) {
    if (mMsgBridge.performDidJob(
        did -> createUpdateDelayedSendJob(
            messageId, phonesList, text, allMediaIds, sendAt, did, continuation
        ))) {
      ASLog.d("MessagingManager::updateDelayedMessage::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::updateDelayedMessage::failed to schedule job");
    }
  }

  /**
   * Same shape as the other delayed and bulk jobs: an outer DID-tagged messaging job blocks on an
   * inner web API job and hands its result to the continuation. If the blocking call returns null,
   * IncorrectDataError is used instead. The inner result starts as GenericError and becomes
   * Success only when the server returns response data.
   */
  private WorkerJob createDelayedSendJob(List<String> phonesList, String text, long sendAt, String did, String mediaId,
      Continuation<Result<String>> continuation
  ) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELAYED_SEND_MESSAGES, did)
        .runnable(new JobRunnable() {
          @Override
          public void onJobRun() {
            WorkerJob job = getWorkerJob();
            WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES)
                .build(new JobCallable<Result<String>>() {
                  private Result<String> result =
                      new Result.Failure<>(GenericError.INSTANCE, null);

                  @Override
                  public void onJobRun() {

                    // A new random UUID is generated on each run and sent as the client message
                    // id. The id the caller gets is the one the server returns in the response.
                    String msgId = UUID.randomUUID().toString();
                    Result<CreateDelayedMessageResponseData> jobResult = processResult(
                        mDelayedSendWebApiRepository.createDelayedMessage(
                            msgId, did, phonesList, text, mediaId, mMsgBridgeUtils.getUserName(),
                            sendAt, null
                        ));
                    CreateDelayedMessageResponseData data;
                    if(jobResult instanceof Result.Success) {
                      data = ((Result.Success<CreateDelayedMessageResponseData>) jobResult).getData();
                    } else {
                      data = null;
                    }

                    // With a failed or empty response, data stays null, the GenericError default
                    // is kept, and only the log records a null id.
                    String scheduleId = null;
                    if (data != null) {
                      scheduleId = data.getMsgId();
                      result = new Result.Success<>(scheduleId);
                    }
                    ASLog.d("MessagingManager::bulkSendApiJob::created campaign " + scheduleId);
                  }

                  @Override
                  public Result<String> onJobFinish() {
                    return result;
                  }
                });
            Result<String> result =
                mMsgBridge.performBlockingJob(delayJob, job);
            continuation.resumeWith(result != null ? result
                : new Result.Failure<>(IncorrectDataError.INSTANCE, null));
          }

          @Override
          public void onJobFinish() {

          }
        }).build();
  }

  /**
   * On success, converts the server item, saves it to ScheduledMessagesManager, and returns it.
   * Because processResult turns a Success with null data into a failure, reaching the data branch
   * means the item exists.
   */
  private WorkerJob createUpdateDelayedSendJob(String messageId, List<String> phonesList, String text,
      List<String> allMediaIds, Long sendAt, String did,
      Continuation<Result<DelayedMessageDomainModel>> continuation
  ) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELAYED_SEND_MESSAGES, did)
        .runnable(new JobRunnable() {
          @Override
          public void onJobRun() {
            WorkerJob job = getWorkerJob();
            WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES)
                .build(new JobCallable<Result<DelayedMessageDomainModel>>() {
                  private Result<DelayedMessageDomainModel> updateDelayedSendResult =
                      new Result.Failure<>(IncorrectDataError.INSTANCE, null);

                  @Override
                  public void onJobRun() {
                    Result<DelayedMessageItemData> jobResult =
                        processResult(mDelayedSendWebApiRepository.updateDelayedMessage(
                          messageId, phonesList, text, allMediaIds, sendAt, null));
                    if (jobResult instanceof Result.Success) {
                      ASLog.d("MessagingManager::bulkSendApiJob::successfully updated message " + messageId);
                      DelayedMessageItemData data =
                          ((Result.Success<DelayedMessageItemData>) jobResult).getData();
                      if (data != null) {
                        DelayedMessageDomainModel domainModel =
                          DelayMessageConverterKt.toDelayedMessageDomainModel(data);
                        ScheduledMessagesManager delayedManager =
                            (ScheduledMessagesManager) ServiceManager.getInstance()
                                .getManagerV2("scheduled_manager");
                        delayedManager.saveMessage(domainModel);

                        updateDelayedSendResult = new Result.Success<>(domainModel);
                      }
                    } else {
                      ASLog.d("MessagingManager::bulkSendApiJob::failed to update message " + messageId);
                    }
                  }

                  @Override
                  public Result<DelayedMessageDomainModel> onJobFinish() {
                    return updateDelayedSendResult;
                  }
                });
            Result<DelayedMessageDomainModel> result =
                mMsgBridge.performBlockingJob(delayJob, job);
            continuation.resumeWith(result != null ? result
                : new Result.Failure<>(IncorrectDataError.INSTANCE, null));
          }

          @Override
          public void onJobFinish() {

          }
        }).build();
  }

  /**
   * Besides returning the message, it registers the first media item with the library under a
   * thread identifier built from the message's remote numbers, so that thread has the media
   * available. It also saves the message to ScheduledMessagesManager. The continuation may be
   * null.
   */
  private WorkerJob createFetchDelayedMessageIdJob(String did, String id,
      Continuation<Result<DelayedMessageDomainModel>> continuation
  ) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELAYED_SEND_MESSAGES, did)
        .runnable(new JobRunnable() {
          @Override
          public void onJobRun() {
            WorkerJob job = getWorkerJob();
            WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES)
                .build(new JobCallable<Result<DelayedMessageDomainModel>>() {

                  private Result<DelayedMessageDomainModel> messageResult = new Result.Failure<>(
                      IncorrectDataError.INSTANCE, null);

                  @Override
                  public void onJobRun() {
                    Result<DelayedMessageItemData> jobResult =
                        processResult(mDelayedSendWebApiRepository.getDelayedMessage(id));

                    if (jobResult instanceof Result.Success) {
                      DelayedMessageItemData data =
                          ((Result.Success<DelayedMessageItemData>) jobResult).getData();
                      if (data != null) {
                        DelayedMessageDomainModel domainModel =
                          DelayMessageConverterKt.toDelayedMessageDomainModel(
                              data);
                        messageResult = new Result.Success<>(domainModel);

                        if (domainModel.getMediaData() != null && !domainModel.getMediaData().isEmpty()) {
                          Set<String> phones = new HashSet<>(data.getRemoteNumber());
                          ThreadIdentifier identifier = ThreadIdentifierFactory.create(phones);
                          mMsgLibraryWrapper.addMedia(identifier, domainModel.getMediaData().get(0));
                        }

                        ScheduledMessagesManager delayedManager =
                            (ScheduledMessagesManager) ServiceManager.getInstance()
                                .getManagerV2("scheduled_manager");
                        delayedManager.saveMessage(domainModel);
                      }
                      ASLog.d("MessagingManager::bulkSendApiJob::successfully updated message " + id);
                    } else {
                      ASLog.d("MessagingManager::bulkSendApiJob::failed to update message " + id);
                    }
                  }

                  @Override
                  public Result<DelayedMessageDomainModel> onJobFinish() {
                    return messageResult;
                  }
                });
            Result<DelayedMessageDomainModel> result =
                mMsgBridge.performBlockingJob(delayJob, job);
            if(continuation != null) {
              continuation.resumeWith(result != null ? result
                  : new Result.Failure<>(IncorrectDataError.INSTANCE, null));
            }
          }

          @Override
          public void onJobFinish() {

          }
        }).build();
  }

  /**
   * A null identifier sends null remote numbers, asking for the summary over all threads. A
   * non-Success repository result keeps the initial GenericError.
   */
  private WorkerJob createFetchDelayedMessageSummaryJob(String did, ThreadIdentifier identifier,
      Continuation<Result<Long>> continuation
  ) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELAYED_SEND_MESSAGES, did).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();
        WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES).build(new JobCallable<Result<Long>>() {
          Result<Long> result = new Result.Failure<>(
              GenericError.INSTANCE, null);

          @Override
          public void onJobRun() {
            List<String> remoteNumbers = identifier != null ? identifier.getRemoteNumbers() : null;
            Result<DelayedMessagesSummaryData> jobResult = mDelayedSendWebApiRepository.getDelayedMessagesSummary(did, remoteNumbers);
            if(jobResult instanceof Result.Success) {
              DelayedMessagesSummaryData data = ((Result.Success<DelayedMessagesSummaryData>) jobResult).getData();
              if(data != null) {
                ASLog.d("Delayed messages summary, total items " + data.getTotalMessages());
                result = new Result.Success<>(data.getTotalMessages());
              } else {
                ASLog.e("Failed to obtain delayed messages summary");
                result = new Result.Failure<>(GenericError.INSTANCE, null);
              }
            }
          }

          @Override
          public Result<Long> onJobFinish() {
            return result;
          }
        });
        Result<Long> result = mMsgBridge.performBlockingJob(delayJob, job);
        continuation.resumeWith(result != null ? result : new Result.Failure<Long>(IncorrectDataError.INSTANCE, null));
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Outer DID job for the list fetch. The inner callable also saves the list to
   * ScheduledMessagesManager in onJobFinish, so callers without a continuation still refresh the
   * stored list.
   */
  private WorkerJob createFetchDelayedMessagesJob(String did, ThreadIdentifier threadIdentifier,
      long offsetTs, Continuation<Result<List<DelayedMessageDomainModel>>> continuation) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELAYED_SEND_MESSAGES, did).runnable(new JobRunnable() {
      @Override public void onJobRun() {
        WorkerJob job = getWorkerJob();
        WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES).build(
            fetchScheduledMessagesJob(threadIdentifier, did, offsetTs));
        Result<List<DelayedMessageDomainModel>> result = mMsgBridge.performBlockingJob(delayJob, job);
        if (continuation != null) {
          continuation.resumeWith(result != null ? result : new Result.Failure<>(IncorrectDataError.INSTANCE, null));
        }
      }

      @Override public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Same fetch without a continuation. The blocking result is dropped, and the only lasting effect
   * is the save done in the inner callable's onJobFinish.
   */
  private WorkerJob createFetchDelayedMessagesJob(String did, ThreadIdentifier threadIdentifier, long offsetTs) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELAYED_SEND_MESSAGES, did).runnable(new JobRunnable() {
      @Override public void onJobRun() {
        WorkerJob job = getWorkerJob();
        WorkerJob delayJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES).build(
            fetchScheduledMessagesJob(threadIdentifier, did, offsetTs));
        mMsgBridge.performBlockingJob(delayJob, job);
      }

      @Override public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Joins the thread's remote numbers with commas, for example ["A", "B"] becomes "A,B", or sends
   * null for all threads. Offset FIRST_PAGE_TS is sent as null. Each returned item is converted,
   * and its first media item, if any, is registered with the library. A failure keeps the
   * repository's error.
   */
  private JobCallable<Result<List<DelayedMessageDomainModel>>> fetchScheduledMessagesJob(ThreadIdentifier threadIdentifier, String did, long offsetTs) {
    return new JobCallable<Result<List<DelayedMessageDomainModel>>>() {
      private Result<List<DelayedMessageDomainModel>> result =
          new Result.Failure<>(GenericError.INSTANCE, null);

      @Override
      public void onJobRun() {
        String commaSeparatedRemotePhones =
            threadIdentifier != null ? String.join(",", threadIdentifier.getRemoteNumbers()) : null;
        Result<List<DelayedMessageItemData>> jobResult =
            processResult(mDelayedSendWebApiRepository.getDelayedMessagesList(
                did, commaSeparatedRemotePhones, offsetTs == FIRST_PAGE_TS ? null : offsetTs));
        List<DelayedMessageDomainModel> modelsList = new ArrayList<>();
        if (jobResult instanceof Result.Success) {
          ((Result.Success<List<DelayedMessageItemData>>) jobResult).getData()
              .forEach(data -> {
                DelayedMessageDomainModel model = DelayMessageConverterKt.toDelayedMessageDomainModel(data);
                modelsList.add(model);
                if (model.getMediaData() != null && !model.getMediaData().isEmpty()) {
                  mMsgLibraryWrapper.addMedia(model.getThreadId(), model.getMediaData().get(0));
                }
              });
          result = new Result.Success<>(modelsList);
        } else {
          result = new Result.Failure<>(((Result.Failure<List<DelayedMessageItemData>>) jobResult).getError(), null);
        }
        ASLog.d("Delayed messages list obtained, total items " + modelsList.size());
      }

      @Override
      public Result<List<DelayedMessageDomainModel>> onJobFinish() {
        // Saving here, and not in onJobRun, means a result is stored only after the run has set
        // its final value.
        saveDelayToFlow(result);
        return result;
      }
    };
  }

  /**
   * Only a Success with a non-null list reaches ScheduledMessagesManager. Failures leave the
   * stored messages unchanged.
   */
  private void saveDelayToFlow(Result<List<DelayedMessageDomainModel>> result) {
    ScheduledMessagesManager delayManager = (ScheduledMessagesManager) ServiceManager.getInstance().
        getManagerV2("scheduled_manager");
     if(result instanceof Result.Success) {
       Result.Success<List<DelayedMessageDomainModel>> dataResult =
           (Result.Success<List<DelayedMessageDomainModel>>) result;
       final List<DelayedMessageDomainModel> data = dataResult.getData();
       if (data != null) {
         delayManager.updateMessages(data);
       }
     }
  }

  /**
   * The thread becomes the sorted, comma-joined number string the API expects (see
   * createThreadsNumbersForMarkOrDelete). The result starts as IncorrectDataError and becomes
   * Success only when the repository reports success.
   */
  private WorkerJob createCancelDelayedMessagesByThreadIdJob(String did, ThreadIdentifier threadIdentifier,
      Continuation<Result<Unit>> continuation) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELAYED_SEND_MESSAGES, did).runnable(new JobRunnable() {
      @Override public void onJobRun() {
        WorkerJob job = getWorkerJob();
        WorkerJob updateDelayedMessageJob =
            mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELAYED_SEND_MESSAGES).build(new JobCallable<Result<Unit>>() {
              private Result<Unit> cancelDelayedMessageResult =
                  new Result.Failure<>(IncorrectDataError.INSTANCE, null);

              @Override public void onJobRun() {
                List<String> threads = createThreadsNumbersForMarkOrDelete(Collections.singletonList(threadIdentifier));
                if(threads != null) {
                  Result<Void> cancelationResult =
                      mDelayedSendWebApiRepository.cancelDelayedMessagesByThreadId(did, threads);
                  if (cancelationResult instanceof Result.Success) {
                    ASLog.d("Cancelled delayed messages for thread " + threadIdentifier.getId());
                    cancelDelayedMessageResult = new Result.Success<>();
                  } else {
                    ASLog.e("Failed to cancel delayed messages for thread " + threadIdentifier.getId());
                  }
                }
              }

              @Override public Result<Unit> onJobFinish() {
                return cancelDelayedMessageResult;
              }
            });
        Result<Unit> updateResult = (Result<Unit>) mMsgBridge.performBlockingJob(updateDelayedMessageJob, job);
        continuation.resumeWith(updateResult != null ? updateResult
            : new Result.Failure<>(IncorrectDataError.INSTANCE, null));
      }

      @Override public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Triggers at most one refresh per batch: the first message carrying a scheduled message id
   * starts a first-page fetch of delayed messages for all threads, with no continuation, and the
   * loop stops.
   */
  private void fetchDelayedMessagesIfNeeded(List<Message> messages) {
    for(Message message : messages) {
      if(message.getScheduledMsgId() != null) {
       fetchDelayedMessages(null, 0, null);
       break;
      }
    }
  }


  @Override
  public <C extends Continuation<Result<String>>> void bulkSend(List<String> phonesList, String text, String name, Long sendAt,
      C continuation) {
    if (mMsgBridge.performDidJob(did -> createBulkSendJob(phonesList, text, name, sendAt, did, continuation))) {
      ASLog.d("MessagingManager::bulkSend::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::bulkSend::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<BulkDomainModel>>> void updateBulkCampaign(
      String campaignId, String name, String text, Long modifiedTs, C continuation) {

    if (mMsgBridge.performDidJob(did -> createUpdateBulkCampaignJob(did, campaignId, name, text, modifiedTs, continuation))) {
      ASLog.d("MessagingManager::bulkSend::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::bulkSend::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<List<BulkDomainModel>>>> void getBulkCampaigns(C continuation) {
    if (mMsgBridge.performDidJob(did -> createGetBulkCampaignsJob(did, null, true, continuation))) {
      ASLog.d("MessagingManager::getCampaigns::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::getCampaigns::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<List<CampaignJobItemData>>>> void getBulkCampaignJobs(C continuation) {
    if (mMsgBridge.performDidJob(did -> createGetBulkSendJobs(did, null, continuation))) {
      ASLog.d("MessagingManager::getCampaigns::successfully scheduled job");
    } else {
      ASLog.e("MessagingManager::getCampaigns::failed to schedule job");
    }
  }

  @Override
  public <C extends Continuation<Result<List<CampaignJobItemData>>>> void getBulkCampaignJobs(String campaignId, C continuation) {
    WorkerJob mBulkSendJob =
        mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_BULK_SEND_MESSAGES).build(new JobCallable() {
          @Override
          public void onJobRun() {
            Result<List<CampaignJobItemData>> result = processResult(mBulkWebApiRepository.getCampaignJobs(campaignId, null));
            continuation.resumeWith(result);
          }

          @Override
          public Object onJobFinish() {
            return null;
          }
        });
    mMsgBridge.performJob(mBulkSendJob);
  }

  /**
   * On success, converts and saves the campaign in BulkMessagesManager before resuming. Otherwise
   * it resumes with the GenericError default.
   */
  @Override public <C extends Continuation<Result<BulkDomainModel>>> void getBulkCampaign(String campaignId, C continuation) {
    WorkerJob mBulkSendJob =
        mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_BULK_SEND_MESSAGES).build(new JobCallable<Result<BulkDomainModel>>() {
          private Result<BulkDomainModel> result = new Result.Failure<>(GenericError.INSTANCE, null);

          @Override
          public void onJobRun() {
            Result<BulkItemData> jobResult = processResult(mBulkWebApiRepository.getCampaignSummary(campaignId));
            if(jobResult instanceof Result.Success) {
              BulkDomainModel data = BulkConverterKt.convertToDomainModel(
                  ((Result.Success<BulkItemData>) jobResult).getData());
              BulkMessagesManager messagesManager = (BulkMessagesManager) ServiceManager.getInstance().getManagerV2("bulk_manager");
              messagesManager.saveMessage(data);
              result = new Result.Success<>(data);
            } else {
              ASLog.w("MessagingManager::getBulkCampaignJobs::Failed to obtain campaign jobs for campaign " + campaignId);
            }
            if(continuation != null) {
              continuation.resumeWith(result != null ? result : new Result.Failure<>(GenericError.INSTANCE, null));
            }
          }

          @Override
          public Result<BulkDomainModel> onJobFinish() {
            return result;
          }
        });
    mMsgBridge.performJob(mBulkSendJob);
  }

  /**
   * The local copy is deleted only when the server's status converts to true. A failed request, or
   * a false status, leaves BulkMessagesManager unchanged. The continuation may be null.
   */
  @Override public <C extends Continuation<Result<Boolean>>> void deleteBulkCampaign(String campaignId, C continuation) {
    WorkerJob mBulkSendJob =
        mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_BULK_SEND_MESSAGES).build(new JobCallable<Result<Boolean>>() {
          private Result<Boolean> result = new Result.Failure<>(GenericError.INSTANCE, false);

          @Override
          public void onJobRun() {
            Result<StatusModel> jobResult = processResult(mBulkWebApiRepository.deleteCampaign(campaignId));
            if (jobResult instanceof Result.Success) {
              StatusModel data =
              ((Result.Success<StatusModel>) jobResult).getData();
              if (data != null) {
                Boolean success = BulkConverterKt.isSuccess(data);
                result = new Result.Success<>(success);
                if(success) {
                  BulkMessagesManager manager = (BulkMessagesManager) ServiceManager.getInstance().getManagerV2("bulk_manager");
                  manager.deleteMessage(campaignId);
                }
              }
            }

            if (continuation != null) {
              continuation.resumeWith(
                  result != null ? result : new Result.Failure<>(GenericError.INSTANCE, null));
            }
          }

          @Override
          public Result<Boolean> onJobFinish() {
            return result;
          }
        });
    mMsgBridge.performJob(mBulkSendJob);
  }

  @Override
  public <C extends Continuation<Result<List<RecipientDeliveryStatus>>>> void getRecipientsDeliveryStatus(String campaignId, C continuation) {
    WorkerJob mBulkSendJob =
        mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_BULK_SEND_MESSAGES).build(new JobCallable<Result<List<RecipientDeliveryStatus>>>() {
      private Result<List<RecipientDeliveryStatus>> result = new Result.Failure<>(GenericError.INSTANCE, null);
      @Override
      public void onJobRun() {
        Result<MessageShortWebModel> jobResult = processResult(mBulkWebApiRepository.getCampaignMessages(campaignId));
        if(jobResult instanceof Result.Success) {
          MessageShortWebModel data = ((Result.Success<MessageShortWebModel>) jobResult).getData();
          List<RecipientDeliveryStatus> statusList = new ArrayList<>();
          if (data.getData() != null) {
            for (MessageShortWebModel.Data modelData : data.getData()) {
              Set<String> threadIdentifier = new HashSet<>();
              threadIdentifier.addAll(modelData.getRemoteNumbers());
              statusList.add(new RecipientDeliveryStatus(ThreadIdentifierFactory.create(threadIdentifier),
                  modelData.getReasonId() == 0));
            }
            result = new Result.Success<>(statusList);
          }
        } else {
          result = new Result.Failure<>(((Result.Failure<MessageShortWebModel>) jobResult).getError(), null);
        }

        continuation.resumeWith(result);
      }

      @Override
      public Result<List<RecipientDeliveryStatus>> onJobFinish() {
        return result;
      }
    });
    mMsgBridge.performJob(mBulkSendJob);
  }

  /**
   * Sends a client-generated UUID as the campaign id. When the server returns a non-empty campaign
   * id, the library's stored campaign under the client id is deleted, the deletion is checked in
   * the log, and the server id is returned. A server failure passes its error on, while a Success
   * without an id keeps GenericError.
   */
  private WorkerJob createBulkSendJob(List<String> phonesList, String text, String name, Long sendAt, String did,
      Continuation<Result<String>> continuation) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_BULK_SEND_MESSAGES, did).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();
        WorkerJob mBulkSendJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_BULK_SEND_MESSAGES).build(new JobCallable<Result<String>>() {
          private Result<String> result = new Result.Failure<>(GenericError.INSTANCE, null);
          @Override
          public void onJobRun() {
            String campaignId = UUID.randomUUID().toString();
            Result<CreateCampaignResponseData> jobResult =
                mBulkWebApiRepository.createCampaign(campaignId, did, phonesList, text,
                    mMsgBridgeUtils.getUserName(), name, sendAt);

            CreateCampaignResponseData data = null;
            if(jobResult instanceof Result.Success) {
              data = ((Result.Success<CreateCampaignResponseData>) jobResult).getData();
            } else if(jobResult instanceof Result.Failure) {
              result = new Result.Failure<>(((Result.Failure<CreateCampaignResponseData>) jobResult).getError(), null);
            }

            String createdCampaignId = null;
            if(data != null) {
              createdCampaignId = data.getCampaignId();
            }

            ASLog.d("MessagingManager::bulkSendApiJob::created campaign " + createdCampaignId);
            if(!TextUtils.isEmpty(createdCampaignId)) {
              mMsgLibraryWrapper.deleteBulkCampaign(campaignId);
              testDeletedBulkOrDelayedMessage(campaignId);
              result = new Result.Success<>(createdCampaignId);
            }
          }

          @Override
          public Result<String> onJobFinish() {
            return result;
          }
        });
        Result<String> jobResult = mMsgBridge.performBlockingJob(mBulkSendJob, job);
        continuation.resumeWith(jobResult);
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  /**
   * The server's updated item is converted and returned. Unlike getBulkCampaign, it is not saved
   * to BulkMessagesManager here.
   */
  private WorkerJob createUpdateBulkCampaignJob(
      String did, String campaignId, String name, String text, Long modifiedTs, Continuation<Result<BulkDomainModel>> continuation
  ) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_BULK_SEND_MESSAGES, did).runnable(new JobRunnable() {
      @Override public void onJobRun() {
        WorkerJob job = getWorkerJob();
        WorkerJob mBulkSendJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_BULK_SEND_MESSAGES).build(new JobCallable<Result<BulkDomainModel>>() {
          private Result<BulkDomainModel> result = new Result.Failure<>(GenericError.INSTANCE, null);

          @Override public void onJobRun() {
            Result<BulkItemData> jobResult =
                processResult(mBulkWebApiRepository.updateCampaign(campaignId, did, mMsgBridgeUtils.getUserName(), text, name, modifiedTs));
            if (jobResult instanceof Result.Success) {
              BulkItemData data = ((Result.Success<BulkItemData>) jobResult).getData();
              result = new Result.Success<>(BulkConverterKt.convertToDomainModel(data));
            } else {
              ASLog.w("MessagingManager::updateBulkCampaign::Failed to to update campaign " + campaignId);
            }
          }

          @Override public Result<BulkDomainModel> onJobFinish() {
            return result;
          }
        });
        Result<BulkDomainModel> jobResult = mMsgBridge.performBlockingJob(mBulkSendJob, job);
        continuation.resumeWith(jobResult);
      }

      @Override public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Converts every returned item and passes the full list, even an empty one, to
   * BulkMessagesManager.updateMessages. The list is stored whether or not a continuation is
   * present.
   */
  private WorkerJob createGetBulkCampaignsJob(String did, Long modifiedFrom, Boolean withSummary,
      Continuation<Result<List<BulkDomainModel>>> continuation) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_BULK_SEND_MESSAGES, did).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();
        WorkerJob mBulkSendJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_BULK_SEND_MESSAGES)
            .build(new JobCallable<Result<List<BulkDomainModel>>>() {
              Result<List<BulkDomainModel>> result = new Result.Failure<>(IncorrectDataError.INSTANCE, null);

              @Override
              public void onJobRun() {
                ASLog.d("MessagingManager::getCampaignsJob: Getting campaigns for did " + did + " modifiedFrom " + String.valueOf(modifiedFrom));
                Result<List<BulkItemData>> jobResult =
                    processResult(mBulkWebApiRepository.getCampaigns(did, modifiedFrom, withSummary));
                if (jobResult instanceof Result.Success) {
                  List<BulkItemData> data = ((Result.Success<List<BulkItemData>>) jobResult).getData();
                  List<BulkDomainModel> domainModels = new ArrayList<>();
                  if (data != null) {
                    for (BulkItemData itemData : data) {
                      domainModels.add(BulkConverterKt.convertToDomainModel(itemData));
                    }
                  }
                  BulkMessagesManager bulkMessagesManager =
                      (BulkMessagesManager) ServiceManager.getInstance().getManagerV2("bulk_manager");
                  bulkMessagesManager.updateMessages(domainModels);
                  result = new Result.Success<>(domainModels);
                } else {
                  ASLog.w("MessagingManager::getBulkSendJobsJob::failed to campagns");
                }
              }

              @Override
              public Result<List<BulkDomainModel>> onJobFinish() {
                return result;
              }
            });
        Result<List<BulkDomainModel>> jobResult = mMsgBridge.performBlockingJob(mBulkSendJob, job);
        if (continuation != null && jobResult != null) {
          continuation.resumeWith(jobResult);
        }
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  /**
   * The result is whatever processResult returns. The Success branch only reads the data, so the
   * list goes to the continuation unchanged.
   */
  private WorkerJob createGetBulkSendJobs(String did, Long modifiedFrom, Continuation<Result<List<CampaignJobItemData>>> continuation) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_BULK_SEND_MESSAGES, did).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();
        WorkerJob mBulkSendJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_BULK_SEND_MESSAGES).build(new JobCallable<Result<List<CampaignJobItemData>>>() {
          Result<List<CampaignJobItemData>> result = null;
          @Override
          public void onJobRun() {
            ASLog.d("MessagingManager::getBulkSendJobs: Getting campaigns for did " + did + " modifiedFrom " + String.valueOf(modifiedFrom));
            Result<List<CampaignJobItemData>> jobResult = mBulkWebApiRepository.getJobs(did, modifiedFrom);
            result = processResult(jobResult);
            if(result instanceof Result.Success) {
              List<CampaignJobItemData> data = ((Result.Success<List<CampaignJobItemData>>) result).getData();
            } else {
              ASLog.e("MessagingManager::getBulkSendJobsJob::failed to get jobs");
            }
          }

          @Override
          public Result<List<CampaignJobItemData>> onJobFinish() {
            return result;
          }
        });
        Result<List<CampaignJobItemData>> jobResult = mMsgBridge.performBlockingJob(mBulkSendJob, job);
        continuation.resumeWith(jobResult);
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob createInitLibraryJob() {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_INIT_MSG_LIB).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        mMsgLibraryWrapper.init(getContext(), mMsgLibraryListener);
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  @Override
  protected boolean isJobCancelable(String jobTag) {
    return !mMsgBridgeUtils.isDidJobTag(jobTag) && super.isJobCancelable(jobTag);
  }

  @CheckReturnValue
  private WorkerJob createGetMessagesBeforeTsFromDBJob(final String localNumber, final ThreadIdentifier threadIdentifier,
      final long beforeTimeStamp, int localMessagesCount, final Continuation<Result<List<Message>>> continuation) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_MSGS_BEFORE_TS_FROM_DB, localNumber).runnable(new JobRunnable() {
      private List<Message> mMessages;

      @Override
      public void onJobRun() {
        if (beforeTimeStamp <= 0 || localMessagesCount <= COUNT_TO_GET_CACHED_FIRST_PAGE) {
          mMessages = mMsgLibraryWrapper.getMessagesForThread(threadIdentifier, 0, COUNT_TO_GET_CACHED_FIRST_PAGE);
        } else {
          mMessages = mMsgLibraryWrapper.getMessagesForThreadBeforeTs(threadIdentifier, beforeTimeStamp);
        }
      }

      @Override
      public void onJobFinish() {
        if (continuation != null) {
          mMessageSender.addCachedMessagesToList(threadIdentifier, mMessages);
          continuation.resumeWith(new Result.Success<>(mMessages));
        }
      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob createMarkAsDeliveredJob(String localNumber, List<String> msgIds) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_MARK_AS_DELIVERED, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();
        Long lastUpdatedTs = mMsgBridge.performBlockingJob(mMsgBridgeUtils.createGetLastUpdateTsJob(), job);
        if (lastUpdatedTs == null) {
          ASLog.e(LOG_TAG + "createMarkAsDeliveredJob: GetLastUpdateTsJob returned null.");
          return;
        }
        String messagePayload = mMsgBridge.performBlockingJob(
            createMarkAsDeliveredWebJob(localNumber, msgIds, lastUpdatedTs), job);
        mMsgBridge.performBlockingJob(createProcessMessagesPayloadJob(messagePayload, true), job);
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob<String> createMarkAsDeliveredWebJob(String localNumber, List<String> msgIds, long lastCachedTimestamp) {
    return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_MARK_AS_DELIVERED).build(new JobCallable<String>() {
      String mMessagesPayload;

      @Override
      public void onJobRun() {
        try {
          EditMessageModel model = new EditMessageModel();
          model.setMsgIds(msgIds);
          model.setLocalNumber(localNumber);
          model.setTimestamp(lastCachedTimestamp);
          WebAPIManager webApiManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
          mMessagesPayload = webApiManager.markAsDelivered(model);
        } catch (IOException e) {
          ASLog.e(LOG_TAG, e);
        } catch (NetworkException e) {
          mMsgBridge.handleNetworkException(e);
        }
      }

      @Override
      public String onJobFinish() {
        return mMessagesPayload;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob createMarkAsReadJob(String localNumber, List<ThreadIdentifier> threadIdentifiers) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_MARK_AS_READ, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();
        Pair<Long, List<ThreadIdentifier>> timestampPair =
            mMsgBridge.performBlockingJob(createMarkAsReadLocalJob(threadIdentifiers), job);
        if (timestampPair == null) {
          ASLog.e(LOG_TAG + "createMarkAsReadJob: MarkAsReadLocalJob returned null.");
          return;
        }
        onThreadsMarkedAsReadLocally(job);
        long lastCachedTimestamp = timestampPair.first;
        List<ThreadIdentifier> markedReadThreads = timestampPair.second;
        if (!CollectionUtils.isNullOrEmpty(markedReadThreads)) {
          String messagePayload = mMsgBridge.performBlockingJob(
              createMarkAsReadWebJob(localNumber, markedReadThreads, lastCachedTimestamp), job);
          mMsgBridge.performBlockingJob(createProcessMessagesPayloadJob(messagePayload, true), job);
        }
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob createDeleteMessagesJob(String localNumber, List<Message> msgIds) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELETE_MSGS, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();
        Pair<Long, List<String>> timestampPair = mMsgBridge.performBlockingJob(createDeleteMessagesLocalJob(msgIds), job);
        if (timestampPair == null) {
          ASLog.e(LOG_TAG + "createDeleteMessagesJob: DeleteMessagesLocalJob returned null.");
          return;
        }
        // Local media goes for every given message, pending ones included, because getMediaIds
        // reads all of them.
        mMmsController.deleteMediaLocally(getMediaIds(msgIds));

        long lastCachedTimestamp = timestampPair.first;
        List<String> msgIdsToDelete = timestampPair.second;

        // A batch of only pending messages needs no server call.
        if (!msgIdsToDelete.isEmpty()) {
          String messagePayload = mMsgBridge.performBlockingJob(
              createDeleteMessagesWebJob(localNumber, msgIdsToDelete, lastCachedTimestamp), job);
          mMsgBridge.performBlockingJob(createProcessMessagesPayloadJob(messagePayload, true), job);
        }
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob<Pair<Long, List<ThreadIdentifier>>> createMarkAsReadLocalJob(List<ThreadIdentifier> threadIdentifiers) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_MARK_AS_READ).build(
        new JobCallable<Pair<Long, List<ThreadIdentifier>>>() {
          private List<ThreadIdentifier> mThreadsToMark = new ArrayList<>();
          private long mLastUpdateTs;

          @Override
          public void onJobRun() {
            mLastUpdateTs = mMsgLibraryWrapper.getLastUpdateTS();

            ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
            for (ThreadIdentifier threadIdentifier : threadIdentifiers) {
              final Thread thread = mMsgLibraryWrapper.getThread(threadIdentifier);
              long unread = thread.getUnreadCount();
              if (thread.isMarkedUnread() || unread > 0) {
                mThreadsToMark.add(threadIdentifier);
                logger.logCSLEventUIEvent(GaCategory.GA_CAT_MSG_THREAD, GaAction.GA_MSG_MARK_READ, GaLabel.EVENT_USER_NO_LABEL, unread);
              }
            }
            if (!CollectionUtils.isNullOrEmpty(mThreadsToMark)) mMsgLibraryWrapper.markThreadsAsRead(mThreadsToMark);
          }

          @Override
          public Pair<Long, List<ThreadIdentifier>> onJobFinish() {
            return new Pair<>(mLastUpdateTs, mThreadsToMark);
          }
        });
  }

  @CheckReturnValue
  private WorkerJob<String> createMarkAsReadWebJob(String localNumber, List<ThreadIdentifier> threadIdentifiers,
      long lastCachedTimestamp) {
    return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_MARK_AS_READ).build(new JobCallable<String>() {
      String mMessagesPayload;

      @Override
      public void onJobRun() {
        try {
          EditMessageOrThreadModel model = new EditMessageOrThreadModel();
          model.setRemoteNumbers(createThreadsNumbersForMarkOrDelete(threadIdentifiers));
          model.setLocalNumber(localNumber);
          model.setTimestamp(lastCachedTimestamp);
          model.setCreatedTo(lastCachedTimestamp);
          WebAPIManager webApiManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
          mMessagesPayload = webApiManager.markAsRead(model);
        } catch (IOException e) {
          ASLog.e(LOG_TAG, e);
        } catch (NetworkException e) {
          mMsgBridge.handleNetworkException(e);
        }
      }

      @Override
      public String onJobFinish() {
        return mMessagesPayload;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob<Pair<Long, List<String>>> createDeleteMessagesLocalJob(List<Message> msgIds) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_DELETE_MSGS).build(new JobCallable<Pair<Long, List<String>>>() {
      private List<String> mMsgIds = new ArrayList<>();
      private long mLastUpdateTs;

      @Override
      public void onJobRun() {
        List<String> pendingClientMsgIds = new ArrayList<>();
        for (Message message : msgIds) {
          if (Message.State.PENDING.equals(message.getState())) {
            pendingClientMsgIds.add(message.getClientMsgId());
          } else {
            mMsgIds.add(message.getMsgId());
          }
        }
        if (!pendingClientMsgIds.isEmpty()) mMsgLibraryWrapper.deleteMessagesWithClientIds(pendingClientMsgIds);
        if (!mMsgIds.isEmpty()) mMsgLibraryWrapper.deleteMessages(mMsgIds);
        mLastUpdateTs = mMsgLibraryWrapper.getLastUpdateTS();
      }

      @Override
      public Pair<Long, List<String>> onJobFinish() {
        return new Pair<>(mLastUpdateTs, mMsgIds);
      }
    });
  }

  /**
   * Creates the MMS helpers in order: media repository, MessageSender, media storage, a processor
   * factory built on the storage's media folder, and then MmsController.
   */
  private void initDependencies(Context context, MessagingBridgeUtils messagingBridgeUtils, IMessagingBridge msgBridge,
      IMessagingLibraryWrapper libraryWrapper) {
    MediaRepositoryFactoryImpl mediaRepositoryFactory = new MediaRepositoryFactoryImpl();
    MediaRepository mediaRepository = mediaRepositoryFactory.create(msgBridge);
    initMessageSender(messagingBridgeUtils, msgBridge, libraryWrapper);
    MmsStorage mmsStorage = new MmsStorage(context, "");
    MmsProcessorFactory mmsProcessorFactory = new MmsProcessorFactory(mmsStorage.getOomaMediaFolder());
    initMmsController(messagingBridgeUtils, msgBridge, libraryWrapper, mmsStorage, mediaRepository, mmsProcessorFactory);
  }

  private void initMessageSender(MessagingBridgeUtils messagingBridgeUtils, IMessagingBridge msgBridge,
      IMessagingLibraryWrapper libraryWrapper) {
    // Messages added by MessageSender take the same path as a library change callback: one DID job
    // posts MessagesChangedEvent and the unread count.
    MessageSender.MessagesAddedListener messagesAddedListener = new MessageSender.MessagesAddedListener() {
      @Override
      public void onMessagesAdded(Collection<ThreadIdentifier> threadIdentifiers) {
        onMessagesChangedEventReceived(threadIdentifiers);
      }
    };
    // Sending is ready once the library has a last update timestamp, or a known threads start key.
    // If neither exists, it loads the first threads page from the server while blocking, then
    // checks once more and returns that answer.
    MessageSender.MessagesSenderDelegate messagesSenderDelegate = new MessageSender.MessagesSenderDelegate() {
      @Override
      public boolean isReadyToSendMessages(String localNumber, WorkerJob job) {
        if (checkIsReadyToSendBlocking(job)) {
          return true;
        }
        initLibraryDataByThreadsBlocking(localNumber, job);
        return checkIsReadyToSendBlocking(job);
      }

      private boolean checkIsReadyToSendBlocking(WorkerJob job) {
        Long lastUpdatedTs = mMsgBridge.performBlockingJob(mMsgBridgeUtils.createGetLastUpdateTsJob(), job);
        return lastUpdatedTs != null && isTimestampInitialized(lastUpdatedTs, job);
      }
    };
    mMessageSender =
        new MessageSender(messagingBridgeUtils, msgBridge, messagesAddedListener, messagesSenderDelegate, libraryWrapper);
  }

  /**
   * The parameters mMsgBridge and mMsgLibraryWrapper shadow the fields of the same names. The
   * constructor passes the same instances, so the shadowing changes nothing.
   */
  private void initMmsController(MessagingBridgeUtils messagingBridgeUtils, IMessagingBridge mMsgBridge,
      IMessagingLibraryWrapper mMsgLibraryWrapper,
      IMmsStorage mmsStorage,
      MediaRepository mediaRepository,
      MmsProcessorFactory mmsProcessorFactory) {
    mMmsController = new MmsController(getContext(), messagingBridgeUtils, mMsgBridge, mMsgLibraryWrapper, mmsStorage, mediaRepository,
        mmsProcessorFactory);
  }

  @CheckReturnValue
  private WorkerJob createDeleteThreadsJob(final String localNumber, final List<ThreadIdentifier> threadIdentifiers) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_DELETE_THREADS, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();

        final ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        logger.logCSLEventUIEvent(GaCategory.GA_CAT_MSG_THREAD, GaAction.GA_MSG_DELETE);

        Long lastUpdatedTs = mMsgBridge.performBlockingJob(createDeleteThreadsLocalJob(threadIdentifiers), job);
        if (lastUpdatedTs == null) {
          ASLog.e(LOG_TAG + "createDeleteThreadsJob: DeleteThreadsLocalJob returned null.");
          clearDeletedThreadsInCache(threadIdentifiers);
          return;
        }

        mMmsController.deleteMediaLocallyByThreadIds(threadIdentifiers);
        String messagePayload = mMsgBridge.performBlockingJob(createDeleteThreadsWebJob(localNumber, threadIdentifiers, lastUpdatedTs), job);
        mMsgBridge.performBlockingJob(createProcessMessagesPayloadJob(messagePayload, true), job);
        clearDeletedThreadsInCache(threadIdentifiers);
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob<Long> createDeleteThreadsLocalJob(final List<ThreadIdentifier> threadIdentifiers) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_DELETE_THREADS).build(new JobCallable<Long>() {
      private long mLastUpdateTs;

      @Override
      public void onJobRun() {
        mMsgLibraryWrapper.deleteThreads(threadIdentifiers);
        mLastUpdateTs = mMsgLibraryWrapper.getLastUpdateTS();
      }

      @Override
      public Long onJobFinish() {
        return mLastUpdateTs;
      }
    });
  }

  /**
   * Null or empty input is logged and dropped. Otherwise one DID job handles the whole collection.
   */
  private void onMessagesChangedEventReceived(final Collection<ThreadIdentifier> threadIdentifiers) {
    if (CollectionUtils.isNullOrEmpty(threadIdentifiers)) {
      ASLog.e(LOG_TAG + "onMessagesChangedEventReceived: threadIdentifiers list is empty");
      return;
    }
    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createOnMessagesChangedEventReceivedJob(threadIdentifiers, localNumber);
      }
    });
  }

  @CheckReturnValue
  private
  WorkerJob createOnMessagesChangedEventReceivedJob(final Iterable<ThreadIdentifier> threadIdentifiers, String localNumber) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_ON_MSGS_CHANGED, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        EventBus eventBus = getEventBus();
        eventBus.post(new MessagesChangedEvent(threadIdentifiers));
        sendUnreadMessagesCountFromDB(getWorkerJob());
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Null or empty batches are dropped before any job is scheduled.
   */
  private void onMessagesNotificationReceivedEvent(final List<Message> messages) {
    if (CollectionUtils.isNullOrEmpty(messages)) {
      ASLog.e(LOG_TAG + "onMessagesNotificationReceivedEvent: messages is null or empty.");
      return;
    }
    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createOnMessagesNotificationJob(messages, localNumber);
      }
    });
  }

  @CheckReturnValue
  private
  WorkerJob createOnMessagesNotificationJob(final List<Message> messages, String localNumber) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_ON_MSGS_NOTIFICATIONS_RECEIVED, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        onNotificationReceived(messages, localNumber, getWorkerJob());
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Ignores notifications when no user session is active. The delayed-message refresh happens
   * before the per-DID notification setting is checked, so the scheduled list stays current even
   * with notifications off. After that, messages are grouped by type and thread and shown.
   */
  private void onNotificationReceived(List<Message> messages, String localNumber, WorkerJob job) {
    ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
    if (!loginManager.isUserSessionActive()) {
      ASLog.e(LOG_TAG + "onNotificationReceived: we are not logged in. Ignore");
      return;
    }

    fetchDelayedMessagesIfNeeded(messages);

    IMessagingSettingsManager msgSettingsManager =
        (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
    if (!msgSettingsManager.isEnabledNotificationFor(localNumber)) {
      return;
    }

    MessagingNotifications notificatons = new MessagingNotifications();
    notificatons.fillMessages(messages);
    processMessagingNotifications(notificatons, localNumber, job);
  }

  /**
   * Null or empty id lists are only logged. Otherwise the ids are marked delivered on the server.
   */
  private void onMessagesDelivered(final List<String> messageIds) {
    ASLog.d(LOG_TAG + "onMessagesDeliveredReceived");

    if (CollectionUtils.isNullOrEmpty(messageIds)) {
      ASLog.d(LOG_TAG + "onMessagesDeliveredReceived: messageIds is null or empty.");
      return;
    }

    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createMarkAsDeliveredJob(localNumber, messageIds);
      }
    });
  }

  /**
   * Cancels shown notifications for the given threads, looking up the box that belongs to the
   * current DID.
   */
  private void onMessagesReadByOtherUser(final List<ThreadIdentifier> threadIdentifiers) {
    ASLog.d(LOG_TAG + "onMessagesReadByOtherUser");

    if (CollectionUtils.isNullOrEmpty(threadIdentifiers)) {
      ASLog.d(LOG_TAG + "onMessagesReadByOtherUser: threadIdentifiers is null or empty.");
      return;
    }

    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createCancelNotificationsForRemoteNumbersJob(threadIdentifiers, localNumber);
      }
    });
  }

  @CheckReturnValue
  private
  WorkerJob createCancelNotificationsForRemoteNumbersJob(final List<ThreadIdentifier> threadIdentifiers, String localNumber) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_ON_READ_BY_OTHER_USER, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        IMessagingSettingsManager msgPrefsManager =
            (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
        // Notifications are keyed by thread id, so the ids are collected into a list for one
        // cancel call.
        List<String> rstrNumbers = new ArrayList<>();
        for (ThreadIdentifier item : threadIdentifiers) {
          rstrNumbers.add(item.getId());
        }
        mHelper.cancelNotifications(rstrNumbers, msgPrefsManager.getBoxIdByDid(localNumber));
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Drops null or empty lists. Otherwise one DID job cancels the messages' notifications and
   * deletes their local media.
   */
  private void onMessagesDeleted(final List<Message> deletedMessages) {
    ASLog.d(LOG_TAG + "onMessagesDeleted");

    if (CollectionUtils.isNullOrEmpty(deletedMessages)) {
      ASLog.d(LOG_TAG + "onMessagesDeleted: deletedMessages is null or empty.");
      return;
    }

    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createMessagesDeletedJob(deletedMessages, localNumber);
      }
    });
  }

  /**
   * Runs on the thread that delivered the library callback, without a job.
   */
  private void onMessagingLimitsUpdated(Limits limits) {
    MessagingLimitsManager messagingLimitsManager =
        (MessagingLimitsManager) ServiceManager.getInstance().getManagerV2("messaging_limits_manager");
    List<MessagingLimitDomainModel> domainModels = convertToLimitDomainModels(limits);
    messagingLimitsManager.updateMessagingLimits(domainModels);
  }

  /**
   * A limit of -1 leaves that entry out. For example, storageLimit 500 with storageUsed 20 and
   * monthlyLimit -1 produce only STORAGE(500, 20). Values are cast from long to int.
   */
  private List<MessagingLimitDomainModel> convertToLimitDomainModels(Limits limits) {
    List<MessagingLimitDomainModel> domainModels = new ArrayList<>();
    if (limits.storageLimit != -1) {
      domainModels.add(new MessagingLimitDomainModel(MessagingLimitType.STORAGE, (int) limits.storageLimit, (int) limits.storageUsed));
    }
    if (limits.monthlyLimit != -1) {
      domainModels.add(new MessagingLimitDomainModel(MessagingLimitType.MESSAGES, (int) limits.monthlyLimit, (int) limits.monthlyUsed));
    }
    return domainModels;
  }

  @CheckReturnValue
  private WorkerJob createMessagesDeletedJob(final List<Message> deletedMessages, String localNumber) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_ON_MSGS_DELETED, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {

        mHelper.cancelNotificationsByDeletedMsgs(deletedMessages);
        mMmsController.deleteMediaLocally(getMediaIds(deletedMessages));
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Collects the media ids of every message that reports media present, in message order.
   */
  private List<String> getMediaIds(List<Message> messages) {
    List<String> mediaIds = new ArrayList<>();
    for (Message message : messages) {
      if (message.isMediaPresent()) {
        List<MessageMedia> msgMedia = message.getMedia();
        for (MessageMedia media : msgMedia) {
          mediaIds.add(media.getId());
        }
      }
    }
    return mediaIds;
  }

  /**
   * Called when the library asks to be reinitialised: it schedules a server load of the first
   * threads page under the current DID.
   */
  private void initLibraryDataByThreads() {
    ASLog.d(LOG_TAG + "initLibraryDataByThreads");
    mMsgBridge.performDidJob(new IMessagingBridge.DidJobProvider() {
      @Override
      public WorkerJob provideDidJob(String localNumber) {
        return createInitLibraryDataByThreadsJob(localNumber);
      }
    });
  }

  /**
   * Posts ThreadsMarkedEvent and the unread count as soon as the local marking is done, before the
   * server call.
   */
  private void onThreadsMarkedAsReadLocally(WorkerJob messagingBridgeJob) {
    ASLog.d(LOG_TAG + "onThreadsMarkedAsReadLocally");
    EventBus eventBus = getEventBus();
    eventBus.post(new ThreadsMarkedEvent());
    sendUnreadMessagesCountFromDB(messagingBridgeJob);
  }

  /**
   * When no category holds a message, no library job is started.
   */
  private void processMessagingNotifications(final MessagingNotifications msgNotifications, final String localNumber,
      final WorkerJob messagingBridgeJob) {
    if (msgNotifications.isEmptyNotifications()) {
      return;
    }

    mMsgBridge.performBlockingJob(createShowNotificationsJob(msgNotifications, localNumber), messagingBridgeJob);
  }

  @CheckReturnValue
  private WorkerJob<Void> createShowNotificationsJob(final MessagingNotifications msgNotifications, final String did) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_SHOW_NOTIFICATION).build(new JobCallable<Void>() {
      final List<MessagingNotificationData> notificationsData = new ArrayList<>();

      @Override
      public void onJobRun() {
        for (MessagingNotificationType type : MessagingNotificationType.values()) {
          if (msgNotifications.isEmptyNotifications(type)) {
            continue;
          }

          for (Map.Entry<ThreadIdentifier, Message> notification : msgNotifications.getNotificationsByType(type).entrySet()) {
            ThreadIdentifier threadIdentifier = notification.getKey();

            List<Message> messages = null;
            if (MessagingNotificationType.INCOMING_MESSAGES.equals(type)) {
              messages = mMsgLibraryWrapper.getUnreadMessagesForThread(threadIdentifier);
              if (CollectionUtils.isNullOrEmpty(messages)) {
                messages = null;
              }
            } else {
              messages = Collections.singletonList(notification.getValue());
            }

            if (CollectionUtils.isNullOrEmpty(messages)) {
              continue;
            }

            IMessagingSettingsManager msgSettingsManager =
                (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
            MessagingBoxDomainModel messagingBoxModel = msgSettingsManager.getBoxByDid(did);
            if (messagingBoxModel == null) {
              return;
            }

            MessagingNotificationData data =
                new MessagingNotificationData(messagingBoxModel.getBoxId(), threadIdentifier, type, messages);
            notificationsData.add(data);
            MMLogHelper.logMMMsgNotificationShow(type);
          }
        }
      }

      @Override
      public Void onJobFinish() {
        if (mMsgBridgeUtils.isTargetDid(did)) {
          mHelper.showNotifications(notificationsData);
        } else {
          ASLog.e(LOG_TAG + "createShowNotificationsJob: did is not active: " + did);
        }
        return null;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob createInitLibraryDataByThreadsJob(final String localNumber) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_INIT_LIBRARY_DATA_BY_THREADS, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        initLibraryDataByThreadsBlocking(localNumber, getWorkerJob());
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob createSetupDidNumberJob(final String localNumber) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_SETUP_DID).runnable(new JobRunnable() {
      // These managers are resolved when the job object is built, which happens on the thread that
      // called setupDIDNumber, not when the job runs.
      private final AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
      private final IMessagingSettingsManager messagingSettingsManager =
          (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
      private final BulkMessagesManager bulkMessagesManager =
          (BulkMessagesManager) ServiceManager.getInstance().getManagerV2("bulk_manager");
      private final ScheduledMessagesManager scheduledMessagesManager =
          (ScheduledMessagesManager) ServiceManager.getInstance().getManagerV2("scheduled_manager");

      @Override
      public void onJobRun() {
        // The number is converted to messaging format first, so the comparison with the stored DID
        // and everything stored afterwards use the same form.
        String messagingLocalNumber = PhoneNumberFormatter.getMessagingFormatNumber(localNumber);

        AccountModel account = accountManager.getCurrentAccount();
        if (account == null || !account.isActive()) {
          return;
        }

        ASLog.d(LOG_TAG + "SETUP local number: " + messagingLocalNumber);

        String existingLocalNumber = account.getMessagingDID();
        if (!TextUtils.isEmpty(existingLocalNumber) && !existingLocalNumber.equals(messagingLocalNumber)) {
          String existingJobTag = mMsgBridgeUtils.getDidJobTag(existingLocalNumber);
          ASLog.d(LOG_TAG + "CANCEL jobs with tag: " + existingJobTag);

          // Clearing mThreadIdForJob invalidates any pending first-page messages job, which then
          // resumes with RequestCancelled. Resetting the deferral drops any waiting threads load
          // meant for the old DID.
          synchronized (MessagingManager.this) {
            mDeferredGetAllThreadsJob = DeferredGetAllThreadsJob.NONE;
            mThreadIdForJob = null;
          }

          // Cancels by the old DID's job tag only. The setup job itself is built without a DID, so
          // it is not part of this cancel.
          cancelJob(null, existingJobTag);
        }

        account.setMessagingDID(messagingLocalNumber);
        account.setDidStatus(DidsWithStatus.DidStatus.SUCCESS);
        accountManager.updateAccount(account);

        clearDeletedThreadsInCache(null);

        messagingSettingsManager.updateMessagesUnreadCounts();

        WorkerJob job = getWorkerJob();
        // The library job that sets the local number must finish before the unread count and the
        // update fetch below read library data for the new DID.
        mMsgBridge.performBlockingJob(createSetupLocalDidJob(messagingLocalNumber), job);

        ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        logger.logCSLEventUIEvent(GaCategory.GA_CAT_PREFERENCES, GaAction.GA_MSG_MESSAGING_INBOX_SAVED);

        sendUnreadMessagesCountFromDB(job);
        getUpdatesAndRetryIfNeededBlocking(messagingLocalNumber, true, job);

        scheduledMessagesManager.onCleared();
        fetchDelayedMessages(null,0,  null);

        bulkMessagesManager.onCleared();
        getBulkCampaigns(null);
      }

      @Override
      public void onJobFinish() {

      }
    }).build();
  }

  /**
   * Refreshes box preferences in a web job while the calling job waits.
   * getUpdatesAndRetryIfNeededBlocking calls it when the DID status is NOT_AVAILABLE.
   */
  private void updateDIDStatusBlocking(WorkerJob job) {
    WorkerJob updateJob = mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_UPDATE_DID_STATUS).build(new JobCallable<Void>() {
      @Override
      public void onJobRun() {
        IMessagingSettingsManager messagingSettingsManager =
            (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
        messagingSettingsManager.updateBoxPreferencesBlocking();
      }

      @Override
      public Void onJobFinish() {
        return null;
      }
    });

    mMsgBridge.performBlockingJob(updateJob, job);
  }

  @CheckReturnValue
  private WorkerJob<Void> createSetupLocalDidJob(final String localNumber) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_SETUP_LOCAL_DID).build(new JobCallable<Void>() {
      @Override
      public void onJobRun() {
        mMsgLibraryWrapper.setLocalNumber(localNumber);
      }

      @Override
      public Void onJobFinish() {
        return null;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob createProcessMessagingPushJob(final String localNumber, final long timestamp) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_PROCESS_MESSAGING_PUSH, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        getUpdatesAndRetryIfNeededBlocking(localNumber, false, getWorkerJob());
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob<String> createGetNextStartKeyForThreadsJob() {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_GET_NEXT_START_KEY_FOR_THREADS).build(new JobCallable<String>() {
      private String mNextStartKey;

      @Override
      public void onJobRun() {
        mNextStartKey = mMsgLibraryWrapper.getNextStartKeyForThreads();
      }

      @Override
      public String onJobFinish() {
        return mNextStartKey;
      }
    });
  }

  /**
   * Any nonzero timestamp counts as initialized. With 0, the threads start key decides: a null key
   * or the library's unknown-key value means nothing was ever loaded. For example, a fresh store
   * (timestamp 0, key unknown) returns false.
   */
  private boolean isTimestampInitialized(long lastUpdatedTs, WorkerJob messagingBridgeJob) {
    if (lastUpdatedTs != TIMESTAMP_NOT_INITIALIZED) {
      return true;
    }
    String nextStartKey = mMsgBridge.performBlockingJob(createGetNextStartKeyForThreadsJob(), messagingBridgeJob);
    return isNextStartKeyInitialized(nextStartKey);
  }

  private void getUpdatesAndRetryIfNeededBlocking(final String localNumber, boolean needRetry, WorkerJob messagingBridgeJob) {
    getUpdatesAndRetryIfNeededBlocking(localNumber, needRetry, false, messagingBridgeJob);
  }

  /**
   * Requires an active account whose DID status is SUCCESS, refreshing box preferences first when
   * the status is NOT_AVAILABLE. Without a sync timestamp, it runs the initial threads load
   * instead of asking for changes, unless the skip flag is set. Otherwise it fetches and processes
   * changes since the timestamp, and with retries it then resends pending deletes and pending
   * messages.
   */
  private void getUpdatesAndRetryIfNeededBlocking(String localNumber, boolean withReties, boolean skipThreadsLoadingForNewLocalNumber,
      WorkerJob messagingBridgeJob) {
    final AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
    AccountModel account = accountManager.getCurrentAccount();
    if (account == null || !account.isActive()) {
      ASLog.e(LOG_TAG + "getUpdatesAndRetryIfNeeded: account is not active.");
      return;
    }

    if (account.getDidStatus() == DidsWithStatus.DidStatus.NOT_AVAILABLE) {
      updateDIDStatusBlocking(messagingBridgeJob);
    }
    if (account.getDidStatus() != DidsWithStatus.DidStatus.SUCCESS) {
      ASLog.e(LOG_TAG + "getUpdatesAndRetryIfNeededBlocking: Did status is not sucess to get updates.");
      return;
    }

    Long lastUpdateTs = mMsgBridge.performBlockingJob(mMsgBridgeUtils.createGetLastUpdateTsJob(), messagingBridgeJob);

    if (lastUpdateTs == null) {
      ASLog.e(LOG_TAG + "getUpdatesAndRetryIfNeeded: GetLastUpdateTsJob returned null.");
      return;
    }

    if (!isTimestampInitialized(lastUpdateTs, messagingBridgeJob)) {
      ASLog.e(LOG_TAG + "getUpdatesAndRetryIfNeeded: lastUpdateTs is not initialized");

      // createGetThreadsJob sets the skip flag because it has just loaded threads itself, so a
      // second initial load is avoided.
      if (!skipThreadsLoadingForNewLocalNumber) {
        initLibraryDataByThreadsBlocking(localNumber, messagingBridgeJob);
      }
      return;
    }
    ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
    logger.logMMMsgGetChanges(localNumber, lastUpdateTs);
    String messagePayload =
        mMsgBridge.performBlockingJob(createGetMessagesUpdatePayloadJob(localNumber, lastUpdateTs), messagingBridgeJob);
    mMsgBridge.performBlockingJob(createProcessMessagesPayloadJob(messagePayload, true), messagingBridgeJob);

    // The pending lists and their timestamp come from a single library job, so the delete request
    // uses the timestamp that matches the pending state.
    if (withReties) {
      RetryBundle bundle = mMsgBridge.performBlockingJob(createGetPendingMessagesJob(), messagingBridgeJob);
      if (bundle == null) {
        ASLog.e(LOG_TAG + "getUpdatesAndRetryIfNeeded: GetPendingMessagesJob returned null.");
        return;
      }

      if (!CollectionUtils.isNullOrEmpty(bundle.pendingDeleteMessages)) {
        List<String> msgIds = new ArrayList<>();
        for (Message item : bundle.pendingDeleteMessages) {
          msgIds.add(item.getMsgId());
        }
        MMLogHelper.logMMMsgRetry(localNumber, Message.State.PENDING_DELETE, bundle.pendingDeleteMessages.size());
        logger.logCSLEventUIEvent(GaCategory.GA_CAT_MSG_MESSAGE, GaAction.GA_MSG_RETRY_DELETE_PENDING);

        String webJobPayload =
            mMsgBridge.performBlockingJob(createDeleteMessagesWebJob(localNumber, msgIds, bundle.lastUpdatedTs), messagingBridgeJob);
        mMsgBridge.performBlockingJob(createProcessMessagesPayloadJob(webJobPayload, true), messagingBridgeJob);
      }

      if (!CollectionUtils.isNullOrEmpty(bundle.pendingMessages)) {
        MMLogHelper.logMMMsgRetry(localNumber, Message.State.PENDING, bundle.pendingMessages.size());
        logger.logCSLEventUIEvent(GaCategory.GA_CAT_MSG_MESSAGE, GaAction.GA_MSG_RETRY_SEND_PENDING);

        mMessageSender.sendPendingMessages(localNumber, bundle.pendingMessages, messagingBridgeJob);
      }
    }
  }

  @CheckReturnValue
  private WorkerJob<String> createDeleteWebJob(final String localNumber, final List<String> msgIdsToDelete,
      final List<ThreadIdentifier> threadIdentifiers, final long lastCachedTimestamp) {
    return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_DELETE_MSGS).build(new JobCallable<String>() {
      private String mMessagesPayload;

      @Override
      public void onJobRun() {
        try {
          EditMessageOrThreadModel model = new EditMessageOrThreadModel();
          model.setLocalNumber(localNumber);
          model.setRemoteNumbers(createThreadsNumbersForMarkOrDelete(threadIdentifiers));
          model.setMsgIds(msgIdsToDelete);
          model.setTimestamp(lastCachedTimestamp);
          model.setCreatedTo(lastCachedTimestamp);
          WebAPIManager webApiManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
          mMessagesPayload = webApiManager.deleteMessages(model);
        } catch (IOException e) {
          ASLog.e(LOG_TAG, e);
        } catch (NetworkException e) {
          mMsgBridge.handleNetworkException(e);
        }
      }

      @Override
      public String onJobFinish() {
        return mMessagesPayload;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob<String> createDeleteMessagesWebJob(final String localNumber, final List<String> msgIdsToDelete,
      final long lastCachedTimestamp) {
    return createDeleteWebJob(localNumber, msgIdsToDelete, null, lastCachedTimestamp);
  }

  @CheckReturnValue
  private WorkerJob<String> createDeleteThreadsWebJob(final String localNumber, final List<ThreadIdentifier> threadIdentifiers,
      final long lastCachedTimestamp) {
    return createDeleteWebJob(localNumber, null, threadIdentifiers, lastCachedTimestamp);
  }

  @CheckReturnValue
  private WorkerJob<RetryBundle> createGetPendingMessagesJob() {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_GET_PENDING_MSGS).build(new JobCallable<RetryBundle>() {
      private long lastUpdatedTs;
      private List<Message> pendingMessages;
      private List<Message> pendingDeletedMessages;

      @Override
      public void onJobRun() {
        lastUpdatedTs = mMsgLibraryWrapper.getLastUpdateTS();
        pendingMessages = mMsgLibraryWrapper.getPendingMessages();
        pendingDeletedMessages = mMsgLibraryWrapper.getPendingDeleteMessages();
      }

      @Override
      public RetryBundle onJobFinish() {
        return new RetryBundle(pendingMessages, pendingDeletedMessages, lastUpdatedTs);
      }
    });
  }

  @CheckReturnValue
  private WorkerJob<String> createGetMessagesUpdatePayloadJob(final String localNumber, final long lastUpdatedTimestamp) {
    return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_GET_MSGS_PAYLOAD).build(new JobCallable<String>() {
      private String mMessagesPayload;

      @Override
      public void onJobRun() {
        try {
          WebAPIManager webApiManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
          mMessagesPayload = webApiManager.getMessages(localNumber, lastUpdatedTimestamp);
        } catch (IOException e) {
          ASLog.e(LOG_TAG, e);
        } catch (NetworkException e) {
          mMsgBridge.handleNetworkException(e);
        }
      }

      @Override
      public String onJobFinish() {
        return mMessagesPayload;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob<Void> createProcessMessagesPayloadJob(final String messagePayload, final boolean isFromPush) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_PROCESS_MSGS_PAYLOAD).build(new JobCallable<Void>() {
      @Override
      public void onJobRun() {
        if (messagePayload != null) {
          mMsgLibraryWrapper.processPayload(messagePayload, isFromPush);
        } else {
          ASLog.d(LOG_TAG + "createProcessMessagesPayloadJob: messagesPayload is null.");
        }
      }

      @Override
      public Void onJobFinish() {
        return null;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob createGetThreadsJob(long timestamp, int offset, boolean getFromServer, GetAllThreadsJobRunType runType, String localNumber) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_GET_THREADS, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        WorkerJob job = getWorkerJob();
        if (getThreadsBlocking(timestamp, offset, getFromServer, localNumber, runType, job)) {
          getUpdatesAndRetryIfNeededBlocking(localNumber, false, true, job);
        }
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  /**
   * Always a first-page server load with run type INIT, so isGetAllThreadsJobObsoleted never drops
   * it.
   */
  private void initLibraryDataByThreadsBlocking(String localNumber, WorkerJob messagingBridgeJob) {
    getThreadsBlocking(TIMESTAMP_NOT_INITIALIZED, WITHOUT_OFFSET, true, localNumber, GetAllThreadsJobRunType.INIT, messagingBridgeJob);
  }

  /**
   * Only first-page, non-INIT loads can be obsolete. A set all-threads marker keeps the load
   * alive. A waiting SERVER load makes this one obsolete, as does any waiting load when this one
   * is local. A USER local load without the marker is obsolete, because the marker is cleared only
   * at the end of a finished load. For example, an event-driven local load with LOCAL waiting
   * returns true.
   */
  private boolean isGetAllThreadsJobObsoleted(GetAllThreadsJobRunType runType, boolean getFromServer, long timestamp, int offset) {
    if (!isGetThreadsFirstPageJob(timestamp, offset)) {
      return false;
    }

    if (runType == GetAllThreadsJobRunType.INIT) {
      return false;
    }

    synchronized (this) {
      if (THREAD_ID_GET_ALL_THREADS.equals(mThreadIdForJob)) {
        return false;
      }

      if (DeferredGetAllThreadsJob.SERVER == mDeferredGetAllThreadsJob) {
        return true;
      }

      if (!getFromServer && (DeferredGetAllThreadsJob.NONE != mDeferredGetAllThreadsJob)) {
        return true;
      }

      if (GetAllThreadsJobRunType.USER == runType && !getFromServer) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * For a first page, it merges any waiting SERVER request into this run and clears the wait.
   * Obsolescence is checked before and after the cache read. It then asks the server when forced,
   * or when the cache holds fewer than requested and more data exists. It posts the unread count
   * and the (filtered) threads, releases the all-threads marker, and returns whether it used the
   * server.
   */
  private boolean getThreadsBlocking(long timestamp, int offset, boolean getFromServer, String localNumber,
      GetAllThreadsJobRunType runType, WorkerJob messagingBridgeJob) {
    if (isGetThreadsFirstPageJob(timestamp, offset)) {
      synchronized (this) {
        // Merging here lets one run serve both the request that started it and a stronger one that
        // arrived while it was queued. For example, a queued local load becomes a server load
        // after a later pull-to-refresh.
        getFromServer = getFromServer || DeferredGetAllThreadsJob.SERVER == mDeferredGetAllThreadsJob;
        mDeferredGetAllThreadsJob = DeferredGetAllThreadsJob.NONE;
      }
    }

    if (isGetAllThreadsJobObsoleted(runType, getFromServer, timestamp, offset)) {
      return false;
    }

    int localThreadsCount = getCountForCachedData(timestamp);
    Pair<List<Thread>, String> threadsNextKeyPair =
        mMsgBridge.performBlockingJob(createGetCachedThreadsAndNextStartKeyJob(timestamp, localThreadsCount), messagingBridgeJob);

    if (isGetAllThreadsJobObsoleted(runType, getFromServer, timestamp, offset)) {
      return false;
    }

    List<Thread> threads = null;

    if (threadsNextKeyPair != null) {
      threads = threadsNextKeyPair.first;
      String startKey = threadsNextKeyPair.second;

      // Example: 10 cached threads against a request of 25, with a start key that is not the
      // no-more-data value, needs a server page of 25.
      boolean isThreadUpdateNeeded = getFromServer || isNeedToLoadMore(threads, startKey, localThreadsCount);

      String threadsPayload = null;
      if (isThreadUpdateNeeded) {
        threadsPayload = mMsgBridge.performBlockingJob(createGetThreadsPayloadJob(localNumber, startKey, COUNT_TO_LOAD_FROM_SERVER), messagingBridgeJob);
      }

      if (threadsPayload != null) {
        ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
        logger.logMMMsgProcessThreadsPayload(localNumber, offset);
        List<Thread> serverThreads = mMsgBridge.performBlockingJob(
            createGetThreadsFromPayloadJob(threadsPayload, timestamp, localThreadsCount), messagingBridgeJob);
        // If processing the server page gives no list, the cached threads are still posted.
        threads = serverThreads != null ? serverThreads : threads;
      }
    } else {
      ASLog.e(LOG_TAG + "getThreadsBlocking: GetCachedThreadsAndNextStartKeyJob returned null.");
    }

    sendUnreadMessagesCountFromDB(messagingBridgeJob);

    if (threads != null) {
      postThreads(threads, timestamp);
    }

    // Only the all-threads marker is cleared. A per-thread messages id stored by getMessages is
    // left for its own job.
    synchronized (this) {
      if (THREAD_ID_GET_ALL_THREADS.equals(mThreadIdForJob)) {
        mThreadIdForJob = null;
      }
    }

    return getFromServer;
  }

  @CheckReturnValue
  private WorkerJob<Pair<List<Thread>, String>> createGetCachedThreadsAndNextStartKeyJob(final long timestamp, final int count) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_GET_CACHED_THREADS_AND_NEXT_START_KEY).build(
        new JobCallable<Pair<List<Thread>, String>>() {
          private List<Thread> mThreads;
          private String mNextStartKey;

          @Override
          public void onJobRun() {
            mThreads = mMsgLibraryWrapper.getThreadsList(timestamp, count);
            mNextStartKey = mMsgLibraryWrapper.getNextStartKeyForThreads();
          }

          @Override
          public Pair<List<Thread>, String> onJobFinish() {
            return new Pair<>(mThreads, mNextStartKey);
          }
        });
  }

  @CheckReturnValue
  private WorkerJob<String> createGetThreadsPayloadJob(final String localNumber, final String startKey, final int count) {
    return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_GET_THREADS_PAYLOAD).build(new JobCallable<String>() {
      private String mThreadsPayload;

      @Override
      public void onJobRun() {
        try {
          WebAPIManager webApiManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
          mThreadsPayload = isNeedToLoadFirstPage(startKey) ? webApiManager.getFirstThreadsPage(localNumber, count)
              : webApiManager.getThreads(localNumber, startKey, count);
        } catch (IOException e) {
          ASLog.e(LOG_TAG, e);
        } catch (NetworkException e) {
          mMsgBridge.handleNetworkException(e);
        }
      }

      @Override
      public String onJobFinish() {
        return mThreadsPayload;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob<List<Thread>> createGetThreadsFromPayloadJob(final String threadsPayload, final long timestamp, final int count) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_GET_THREADS_FROM_PAYLOAD).build(
        new JobCallable<List<Thread>>() {
          private List<Thread> threads;

          @Override
          public void onJobRun() {
            mMsgLibraryWrapper.processThreadsPayload(threadsPayload);
            threads = mMsgLibraryWrapper.getThreadsList(timestamp, count);
          }

          @Override
          public List<Thread> onJobFinish() {
            return threads;
          }
        });
  }

  /**
   * A timestamp of 0 posts ThreadsReceivedEvent for a first page. Any other timestamp posts
   * ThreadsNextLoadedEvent for a following page. Both carry only threads not waiting on a delete.
   */
  private void postThreads(List<Thread> threads, long timestamp) {
    List<Thread> filteredThreads = filterDeletedThreads(threads);
    List<ThreadContainer> threadContainers = convertThreadsToThreadContainers(filteredThreads);
    if (timestamp == TIMESTAMP_NOT_INITIALIZED) {
      ThreadsReceivedEvent event = new ThreadsReceivedEvent(threadContainers);
      getEventBus().post(event);
    } else {
      ThreadsNextLoadedEvent event = new ThreadsNextLoadedEvent(threadContainers);
      getEventBus().post(event);
    }
  }

  /**
   * Copies the cache under the lock and filters outside it, so the lock is not held during the
   * loop.
   */
  private List<Thread> filterDeletedThreads(List<Thread> threads) {
    Set<ThreadIdentifier> cachedDeletedThreads;

    synchronized (this) {
      cachedDeletedThreads = new HashSet<>(deletedThreadsCache);
    }

    List<Thread> filteredThreads = new ArrayList<>();
    for (final Thread thread : threads) {
      if (!cachedDeletedThreads.contains(thread.getThreadIdentifier())) {
        filteredThreads.add(thread);
      }
    }
    return filteredThreads;
  }

  /**
   * A null count from the library job is only logged, and no event is posted.
   */
  private void sendUnreadMessagesCountFromDB(WorkerJob messagingBridgeJob) {
    Integer unreadMessagesCount = mMsgBridge.performBlockingJob(createGetUnreadCountersFromDatabaseJob(), messagingBridgeJob);
    if (unreadMessagesCount != null) {
      getEventBus().post(new UnreadMessagesCountReceivedEvent(unreadMessagesCount));
    } else {
      ASLog.e(LOG_TAG + "sendUnreadMessagesCountFromDB: GetUnreadCountersFromDatabaseJob returned null.");
    }
  }

  /**
   * An empty list returns before creating a contacts finder. Otherwise one finder serves every
   * thread, and containers keep the input order.
   */
  private List<ThreadContainer> convertThreadsToThreadContainers(List<Thread> threads) {
    int threadsSize = threads.size();
    List<ThreadContainer> threadContainers = new ArrayList<>(threadsSize);
    if (threadsSize == 0) {
      return threadContainers;
    }

    ContactsFinder contactsFinder = ContactsFinderFactory.create(FinderType.MESSAGES);
    for (int idx = 0; idx < threadsSize; idx++) {
      threadContainers.add(idx, getContainerForThread(threads.get(idx), contactsFinder));
    }
    return threadContainers;
  }

  /**
   * Maps each remote number to the contact found by a blocking lookup, which may run as many
   * lookups as the thread has numbers.
   */
  private ThreadContainer getContainerForThread(final Thread thread, final ContactsFinder contactsFinder) {
    ThreadContainer threadContainer = new ThreadContainer();
    threadContainer.setThread(thread);
    HashMap<String, Contact> contactsMap = new HashMap<>();
    List<String> remoteNumbers = thread.getThreadIdentifier().getRemoteNumbers();
    for (String item : remoteNumbers) {
      contactsMap.put(item, contactsFinder.findBlocking(item, null));
    }
    threadContainer.setContacts(contactsMap);
    return threadContainer;
  }

  @CheckReturnValue
  private WorkerJob<Integer> createGetUnreadCountersFromDatabaseJob() {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_GET_UNREAD_COUNTERS_FROM_DB).build(new JobCallable<Integer>() {
      private int unreadMessagesCount;

      @Override
      public void onJobRun() {
        unreadMessagesCount = mMsgLibraryWrapper.getUnreadMessagesCount();
      }

      @Override
      public Integer onJobFinish() {
        return unreadMessagesCount;
      }
    });
  }

  /**
   * True if any formatted number is null or empty. For example, ["A", ""] returns true, while an
   * empty list returns false.
   */
  private boolean hasInvalidNumbers(List<String> numbersToCheck) {
    boolean invalidNumbersFound = false;
    for (String num : numbersToCheck) {
      if (TextUtils.isEmpty(num)) {
        invalidNumbersFound = true;
        break;
      }
    }
    return invalidNumbersFound;
  }

  /**
   * Must be called while holding the lock on this, as the callers do. It is true once another
   * request, or a DID change, has replaced or cleared the stored id.
   */
  private boolean isGetMessagesJobInvalidated(ThreadIdentifier threadIdentifier) {
    return !threadIdentifier.getId().equals(mThreadIdForJob);
  }

  @CheckReturnValue
  private WorkerJob createCommonGetMessagesJob(final ThreadIdentifier threadIdentifier, final long beforeTimestamp,
      final String localNumber, final Continuation<Result<List<Message>>> continuation) {
    return mMsgBridgeUtils.createMessagingBuilder(TAG_GET_MESSAGE_PAYLOAD, localNumber).runnable(new JobRunnable() {
      @Override
      public void onJobRun() {
        // Only first-page requests are tracked in mThreadIdForJob. Paging requests skip both
        // checks.
        if (beforeTimestamp == TIMESTAMP_NOT_INITIALIZED) {
          synchronized (MessagingManager.this) {
            if (isGetMessagesJobInvalidated(threadIdentifier)) {
              invalidateMessagesRequest(continuation);
              return;
            }
          }
        }

        List<String> remoteNumbers = PhoneNumberFormatter.getMessagingWebRequestFormatNumbers(threadIdentifier.getRemoteNumbers());

        if (hasInvalidNumbers(remoteNumbers)) {
          finishJob(threadIdentifier, null, beforeTimestamp);
          return;
        }

        WorkerJob job = getWorkerJob();
        int cachedDataCountToLoad = getCountForCachedData(beforeTimestamp);
        Pair<List<Message>, String> messagesNextKeyPair =
            mMsgBridge.performBlockingJob(createGetCachedMessagesAndNextStartKeyJob(threadIdentifier, beforeTimestamp, cachedDataCountToLoad), job);

        if (messagesNextKeyPair == null) {
          ASLog.e(LOG_TAG + "createCommonGetMessagesJob: GetCachedMessagesAndNextStartKeyJob returned null.");
          finishJob(threadIdentifier, null, beforeTimestamp);
          return;
        }

        List<Message> messages = messagesNextKeyPair.first;
        String nextStartKey = messagesNextKeyPair.second;

        // Example: a first page with 25 cached messages is complete. With 20 cached and a key that
        // is not the no-more-data value, the job goes to the server.
        if (!isNeedToLoadMore(messages, nextStartKey, cachedDataCountToLoad)) {
          finishJob(threadIdentifier, messages, beforeTimestamp);
          return;
        }

        // Checked again because the cache read may have taken long enough for a newer request to
        // take over.
        if (beforeTimestamp == TIMESTAMP_NOT_INITIALIZED) {
          synchronized (MessagingManager.this) {
            if (isGetMessagesJobInvalidated(threadIdentifier)) {
              invalidateMessagesRequest(continuation);
              return;
            }
          }
        }
        String messagePayload =
            mMsgBridge.performBlockingJob(createGetMessagePayloadJob(localNumber, remoteNumbers, COUNT_TO_LOAD_FROM_SERVER, nextStartKey), job);

        if (messagePayload == null) {
          ASLog.e(LOG_TAG + "createCommonGetMessagesJob: GetMessagePayloadJob returned null.");
          finishJob(threadIdentifier, messages, beforeTimestamp);
          return;
        }

        List<Message> serverMessages = mMsgBridge.performBlockingJob(
            createGetMessagesFromMessagePagePayloadJob(messagePayload, threadIdentifier, beforeTimestamp, cachedDataCountToLoad), job);
        messages = serverMessages != null ? serverMessages : messages;
        if (serverMessages == null) {
          ASLog.e(LOG_TAG + "createCommonGetMessagesJob: GetMessagesFromMessagePagePayloadJob returned null.");
        }

        finishJob(threadIdentifier, messages, beforeTimestamp);
      }

      // For a first page, adds MessageSender's cached messages before resuming, then clears
      // mThreadIdForJob only if this job still owns it. A newer request's id is left in place.
      private void finishJob(ThreadIdentifier threadIdentifier, List<Message> messages, long beforeTimestamp) {
        if (continuation != null) {
          if (beforeTimestamp == TIMESTAMP_NOT_INITIALIZED) {
            mMessageSender.addCachedMessagesToList(threadIdentifier, messages);
          }
          continuation.resumeWith(new Result.Success<>(messages));
        }

        if (beforeTimestamp == TIMESTAMP_NOT_INITIALIZED) {
          synchronized (MessagingManager.this) {
            if (!isGetMessagesJobInvalidated(threadIdentifier)) {
              mThreadIdForJob = null;
            }
          }
        }
      }

      @Override
      public void onJobFinish() {
      }
    }).build();
  }

  @CheckReturnValue
  private WorkerJob<Pair<List<Message>, String>> createGetCachedMessagesAndNextStartKeyJob(final ThreadIdentifier threadIdentifier,
      final long beforeTimestamp, final int count) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_GET_CACHED_MESSAGES_AND_NEXT_START_KEY).build(
        new JobCallable<Pair<List<Message>, String>>() {
          private List<Message> mMessages;
          private String mNextStartKey;

          @Override
          public void onJobRun() {
            mMessages = mMsgLibraryWrapper.getMessagesForThread(threadIdentifier, beforeTimestamp, count);
            mNextStartKey = mMsgLibraryWrapper.getNextStartKeyForMessages(threadIdentifier);
          }

          @Override
          public Pair<List<Message>, String> onJobFinish() {
            return new Pair<>(mMessages, mNextStartKey);
          }
        });
  }

  @CheckReturnValue
  private WorkerJob<String> createGetMessagePayloadJob(final String localNumber, final List<String> remoteNumbers,
      final int count, final String nextStartKey) {
    return mMsgBridgeUtils.createMessagingWebApiBuilder(TAG_GET_MESSAGE_PAYLOAD).build(new JobCallable<String>() {
      private String mMessagesPayload;

      @Override
      public void onJobRun() {
        try {
          WebAPIManager webApiManager =
              (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
          mMessagesPayload = isNeedToLoadFirstPage(nextStartKey) ? webApiManager.getFirstMessagePageForRemoteNumbers(localNumber, remoteNumbers, count)
              : webApiManager.getMessagesForRemoteNumbers(localNumber, remoteNumbers, count, nextStartKey);
        } catch (IOException e) {
          ASLog.e(LOG_TAG, e);
        } catch (NetworkException e) {
          mMsgBridge.handleNetworkException(e);
        }
      }

      @Override
      public String onJobFinish() {
        return mMessagesPayload;
      }
    });
  }

  @CheckReturnValue
  private WorkerJob<List<Message>> createGetMessagesFromMessagePagePayloadJob(final String messagePayload,
      final ThreadIdentifier threadIdentifier, final long beforeTimestamp, final int count) {
    return mMsgBridgeUtils.createLibraryBuilder(TAG_GET_MESSAGES_FROM_PAYLOAD).build(
        new JobCallable<List<Message>>() {
          private List<Message> messages;

          @Override
          public void onJobRun() {
            mMsgLibraryWrapper.processPayload(messagePayload, false, threadIdentifier);
            messages = mMsgLibraryWrapper.getMessagesForThread(threadIdentifier, beforeTimestamp, count);
          }

          @Override
          public List<Message> onJobFinish() {
            return messages;
          }
        });
  }

  /**
   * More is needed when the cached list is null, empty or shorter than requested, and the key does
   * not mark no more data. For example, 10 of 25 with a no-more-data key needs nothing.
   */
  private <T> boolean isNeedToLoadMore(List<T> cachedData, String nextStartKey, int requestedCount) {
    return (CollectionUtils.isNullOrEmpty(cachedData) || cachedData.size() < requestedCount) && !isFullLoaded(nextStartKey);
  }

  /**
   * A key that was never set, or one that says everything is loaded, both lead to loading the
   * first page again.
   */
  private boolean isNeedToLoadFirstPage(String startKey) {
    return !isNextStartKeyInitialized(startKey) || isFullLoaded(startKey);
  }

  /**
   * Compares with the library's no-more-data key value. A null key is never fully loaded.
   */
  private boolean isFullLoaded(String nextStartKey) {
    return nextStartKey != null && nextStartKey.equals(mMsgLibraryWrapper.getNextStartKeyNoMoreData());
  }

  /**
   * A null key or the library's unknown-key value both count as not initialized.
   */
  private boolean isNextStartKeyInitialized(String nextStartKey) {
    return nextStartKey != null && !nextStartKey.equals(mMsgLibraryWrapper.getNextStartKeyUnknown());
  }

  /**
   * Formats each thread's numbers, sorts them and joins them with commas, so one thread gives the
   * same string whatever its number order. For example, ["C", "A", "B"] becomes "A,B,C". Null or
   * empty input returns null.
   */
  private List<String> createThreadsNumbersForMarkOrDelete(List<ThreadIdentifier> threadIdentifiers) {
    if (CollectionUtils.isNullOrEmpty(threadIdentifiers)) {
      return null;
    }

    List<String> remoteNumbers = new ArrayList<>();
    for (ThreadIdentifier thread : threadIdentifiers) {
      List<String> rstrNumbers = PhoneNumberFormatter.getMessagingWebRequestFormatNumbers(thread.getRemoteNumbers());

      // Sorts the list returned by the formatter in place before joining.
      Collections.sort(rstrNumbers);
      StringBuilder sb = new StringBuilder();
      String delimiter = "";
      for (String item : rstrNumbers) {
        sb.append(delimiter).append(item);
        delimiter = ",";
      }

      remoteNumbers.add(sb.toString());
    }
    return remoteNumbers;
  }

  /**
   * A null result, or a Success with null data, becomes an IncorrectDataError failure. Anything
   * else is returned unchanged, so callers can cast the data of a Success without checking for
   * null.
   */
  private <T> Result<T> processResult(Result<T> result) {
    if (result == null) {
      return new Result.Failure<>(IncorrectDataError.INSTANCE, null);
    }

    if (result instanceof Result.Success) {
      if (((Result.Success<T>) result).getData() == null) return new Result.Failure<>(IncorrectDataError.INSTANCE, null);
    }

    return result;
  }

  /**
   * @return the count to read from cache: the first page size, or one more when reading before a timestamp
   */
  private int getCountForCachedData(long beforeTimestamp) {
    return beforeTimestamp == TIMESTAMP_NOT_INITIALIZED ? COUNT_TO_GET_CACHED_FIRST_PAGE : COUNT_TO_GET_CACHED_WITH_OFFSET;
  }

  /**
   * Both values must be at their defaults. Timestamp 0 with offset 5 is a later page.
   */
  private boolean isGetThreadsFirstPageJob(long timestamp, int offset) {
    return timestamp == TIMESTAMP_NOT_INITIALIZED && offset == WITHOUT_OFFSET;
  }

  /**
   * Snapshot from createGetPendingMessagesJob: pending sends, pending deletes and the timestamp,
   * all read in the same library run.
   */
  private static class RetryBundle {
    private List<Message> pendingMessages;
    private List<Message> pendingDeleteMessages;
    private long lastUpdatedTs;

    private RetryBundle(List<Message> pendingMessages, List<Message> pendingDeleteMessages, long lastUpdatedTs) {
      this.pendingMessages = pendingMessages;
      this.pendingDeleteMessages = pendingDeleteMessages;
      this.lastUpdatedTs = lastUpdatedTs;
    }
  }

  /**
   * Keeps at most one message per thread in each of three categories: incoming, outgoing and
   * error. A later message replaces an earlier one, so each map holds the newest per thread.
   */
  private static class MessagingNotifications {
    private Map<ThreadIdentifier, Message> incomingMsgNotifications = new HashMap<>();
    private Map<ThreadIdentifier, Message> outgoingMsgNotifications = new HashMap<>();
    private Map<ThreadIdentifier, Message> errorMsgNotifications = new HashMap<>();

    void fillMessages(List<Message> msgList) {
      for (Message message : msgList) {
        if (message == null || !message.getBulkCampaignId().isEmpty()) {
          continue; // don't show notifications for bulk messages
        }

        Map<ThreadIdentifier, Message> notificationsMap = incomingMsgNotifications;
        Message.State state = message.getState();
        // The error state is checked before direction, so a failed outbound message goes to the
        // error category and not the outgoing one.
        if (Message.State.ERROR_RETRY.equals(state) || Message.State.ERROR_NON_RETRY.equals(state)) {
          notificationsMap = errorMsgNotifications;
        } else if (Message.Direction.OUTBOUND.equals(message.getDirection())) {
          notificationsMap = outgoingMsgNotifications;
        }

        addIfNeeded(notificationsMap, message);
      }
    }

    /**
     * Any type other than OUTGOING_MESSAGES and ERROR_MESSAGES falls back to the incoming map.
     */
    Map<ThreadIdentifier, Message> getNotificationsByType(MessagingNotificationType type) {
      Map<ThreadIdentifier, Message> notificationsMap;
      switch (type) {
        case OUTGOING_MESSAGES:
          notificationsMap = outgoingMsgNotifications;
          break;
        case ERROR_MESSAGES:
          notificationsMap = errorMsgNotifications;
          break;
        default:
          notificationsMap = incomingMsgNotifications;
          break;
      }
      return notificationsMap;
    }

    /**
     * True only when the map of every notification type is empty.
     */
    boolean isEmptyNotifications() {
      for (MessagingNotificationType type : MessagingNotificationType.values()) {
        if (!isEmptyNotifications(type)) {
          return false;
        }
      }
      return true;
    }

    boolean isEmptyNotifications(MessagingNotificationType type) {
      Map<ThreadIdentifier, Message> notificationsMap = getNotificationsByType(type);
      return notificationsMap == null || notificationsMap.isEmpty();
    }

    /**
     * Replaces the stored message only when the new one is strictly newer. With a stored createdTs
     * of 100, a message at 90 or at 100 leaves the stored one in place, while 110 replaces it.
     */
    private void addIfNeeded(Map<ThreadIdentifier, Message> notificationsMap, Message msg) {
      ThreadIdentifier threadId = msg.getThreadId();
      if (!notificationsMap.containsKey(threadId) || notificationsMap.get(threadId).getCreatedTs() < msg.getCreatedTs()) {
        notificationsMap.put(threadId, msg);
      }
    }
  }

  /**
   * Every callback except onLimitsUpdated only schedules a DID job or drops empty input.
   * onLimitsUpdated updates the limits manager directly on the callback's thread.
   */
  private class LibraryWrapperListener implements IMessagingLibraryWrapper.MessagingListener {
    @Override
    public void onMessagesChanged(List<ThreadIdentifier> threadIdentifiers) {
      onMessagesChangedEventReceived(threadIdentifiers);
    }

    @Override
    public void onMessagesNotificationReceived(List<Message> messages) {
      onMessagesNotificationReceivedEvent(messages);
    }

    @Override
    public void onMessagesDeliveredReceived(List<String> messageIds) {
      onMessagesDelivered(messageIds);
    }

    @Override
    public void onMessagesReadByOtherUserReceived(List<ThreadIdentifier> threadIdentifiers) {
      onMessagesReadByOtherUser(threadIdentifiers);
    }

    @Override
    public void onMessagesDeletedReceived(List<Message> messages) {
      onMessagesDeleted(messages);
    }

    @Override
    public void onMustReinit() {
      initLibraryDataByThreads();
    }

    @Override
    public void onLimitsUpdated(Limits limits) {
      onMessagingLimitsUpdated(limits);
    }
  }

  /**
   * Single path for submitting jobs. DID jobs go through a DID check, executors choose regular or
   * replacement submission, and blocking sub-jobs go through a tag check.
   */
  private class MessagingBridge implements IMessagingBridge {
    /**
     * Each getter call returns a new executor object. The executors hold no state, so new
     * instances behave the same.
     */
    private JobExecutorFactory mJobExecutorFactory = new ExecutorFactory();

    @Override
    public void performJob(WorkerJob job) {
      performJob(job, mJobExecutorFactory.getRegularExecutor());
    }

    @Override
    public void performJob(WorkerJob job, JobExecutor executor) {
      runJob(job, executor);
    }

    /**
     * Delegates to AbsManager.performJob with the surrounding worker job.
     */
    @Override
    public void performJob(Job job, WorkerJob worterJob) {
      MessagingManager.this.performJob(job, worterJob);
    }

    @Override
    public boolean performDidJob(DidJobProvider jobProvider) {
      return performDidJob(jobProvider, mJobExecutorFactory.getRegularExecutor());
    }

    @Override
    public boolean performDidJob(DidJobProvider jobProvider, JobExecutor executor) {
      String messagingDID = mMsgBridgeUtils.getDIDNumber();
      if (TextUtils.isEmpty(messagingDID)) {
        ASLog.e(LOG_TAG + "performDidJob: DID is not selected");
        return false;
      }

      WorkerJob job = jobProvider.provideDidJob(messagingDID);
      runJob(job, executor);
      return true;
    }

    @Override
    public <T> T performBlockingJob(WorkerJob job, WorkerJob messagingBridgeJob) {
      if (!validateBlockingJobTags(job)) {
        throw new IllegalStateException("Incorrect blocking job tags.");
      }
      return (T) MessagingManager.this.performBlockingJob(job, messagingBridgeJob);
    }

    @Override
    public WebError handleNetworkErrorCode(NetworkException ex) {
      WebError webError = null;
      int code = ex.getErrorCode();
      String errorMessage = ex.getMessage();

      if (code == 507) {
        webError = WebError.INSUFFICIENT_STORAGE;
      } else if (code == 422) {
        webError = WebError.MONTHLY_LIMIT_REACHED;
      } else if (code == 408 || code / 100 == 5) {
        webError = WebError.UNABLE_CONNECTION;
      } else if (code == 400 && errorMessage != null && errorMessage.equalsIgnoreCase(
          INVALID_DEVICE_ERROR)) {
        webError = WebError.INVALID_DEVICE;
      } else {
        IMessagingSettingsManager msgPrefsManager =
            (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
        msgPrefsManager.updateBoxPreferences();
      }
      return webError;
    }

    @Override
    public WebError handleNetworkException(NetworkException ex) {
      ASLog.e(LOG_TAG, ex);
      WebError webError = handleNetworkErrorCode(ex);
      if (webError != null) {
        EventBus eventBus = getEventBus();
        switch (webError) {
          case INSUFFICIENT_STORAGE:
            eventBus.post(new MessagingErrorEvent(MessagingErrorEvent.Error.INSUFFICIENT_STORAGE));
            break;
          case MONTHLY_LIMIT_REACHED:
            eventBus.post(new MessagingErrorEvent(MessagingErrorEvent.Error.MONTHLY_LIMIT_REACHED));
            break;
          case UNABLE_CONNECTION:
            eventBus.post(new WebRequestConnErrEvent(NetworkError.UNABLE_CONNECTION_ERROR));
            break;
          case INVALID_DEVICE:
            ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
            loginManager.logoutAfterCall();
            break;
        }
      }
      return webError;
    }

    @Override
    public JobExecutorFactory getJobExecutorFactory() {
      return mJobExecutorFactory;
    }

    /**
     * Returns false as soon as any tag is a DID job tag. Null or empty tag sets pass.
     */
    private boolean validateBlockingJobTags(WorkerJob job) {
      Set<String> tags = job.getTags();
      if (tags != null && !tags.isEmpty()) {
        for (String tag : tags) {
          if (mMsgBridgeUtils.isDidJobTag(tag)) {
            return false;
          }
        }
      }
      return true;
    }

    private void runJob(WorkerJob job, JobExecutor executor) {
      executor.runJob(job);
    }

    /**
     * Regular submission goes through performJob, replacement submission through
     * performJobWithReplacement.
     */
    private class ExecutorFactory implements JobExecutorFactory {
      @Override
      public JobExecutor getRegularExecutor() {
        return new RegularExecutor();
      }

      @Override
      public JobExecutor getReplacementExecutor() {
        return new ReplacementExecutor();
      }
    }

    /**
     * Submits without replacing queued jobs.
     */
    private class RegularExecutor implements JobExecutor {
      @Override
      public void runJob(WorkerJob job) {
        MessagingManager.this.performJob(job);
      }
    }

    /**
     * Submits through performJobWithReplacement, used for DID setup and push processing.
     */
    private class ReplacementExecutor implements JobExecutor {
      @Override
      public void runJob(WorkerJob job) {
        MessagingManager.this.performJobWithReplacement(job);
      }
    }
  }
}
