/*
 * Keeps a local cache of voicemails, filtered by folder, and runs the server actions on them: mark
 * as new or heard, delete, and get a download URL. Cached reads take storage rows that match the
 * subclass filter plus a folder name, sort them newest first, and pass each one through the
 * subclass conversion with a map of contact numbers before the list is posted on the event bus.
 * The server actions run as tagged web API worker jobs, and each posts its result event when it
 * finishes. Each cached folder read overwrites mCurrentFolder and clears mIsFullLoaded, and
 * release resets both. Subclasses supply the filter, the conversion, the box id and the URL
 * lookup.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.events.VoicemailDeleteEvent;
import com.dortevik.android.asl.events.VoicemailGetCachedEvent;
import com.dortevik.android.asl.events.VoicemailGetDownloadUrlEvent;
import com.dortevik.android.asl.events.VoicemailMarkAsNewOrHeardEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.managers.interfaces.IVoicemailManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.jcc.types.CLTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

abstract class AbsVoicemailManager extends AbsManager implements IVoicemailManager {
    /**
     * These two tags are package-visible, and cancelGetVoicemailsJobs cancels jobs by both of
     * them.
     */
    static final String VOICEMAILS_GET_JOB_TAG = "voicemails_get_tag";
    static final String VOICEMAILS_LOAD_NEXT_JOB_TAG = "voicemails_load_next_tag";
    private static final String VOICEMAILS_MARK_AS_NEW_GET_JOB_TAG = "voicemails_mark_as_new_get_tag";
    private static final String VOICEMAILS_DELETE_JOB_TAG = "voicemails_delete_tag";
    private static final String VOICEMAILS_URL_GET_JOB_TAG = "voicemails_url_get_tag";

    /**
     * getCachedMessages and updateVoicemalsLocalAsync read this folder, getCachedMessagesInFolder
     * and getCachedMessagesInFolderAsync overwrite it, and release resets it to "INBOX".
     */
    String mCurrentFolder = "INBOX";

    /**
     * Cleared by every cached folder read and by release, and returned by
     * isCurrentFolderFullLoaded.
     */
    boolean mIsFullLoaded = false;
    /**
     * Read by isCacheInvalidatedForFolder, and only checked for membership.
     */
    HashSet<String> mInvalidatedFolders = new HashSet<>();

    AbsVoicemailManager(Context context) {
        super(context);
        // Starts an asynchronous load of all contacts when the manager is built. getContacts is
        // protected, so a subclass can override what runs here.
        getContacts();
    }

    protected void getContacts() {
        ((IContactsManager) ServiceManager.getInstance().getManager("contacts"))
                .getAllContactsAsync();
    }

    @Override
    public ArrayList<VoicemailModel> getCachedMessages() {
        return getCachedMessagesInFolder(mCurrentFolder);
    }

    @Override
    public void getCachedMessagesAsync() {
        getCachedMessagesInFolderAsync(mCurrentFolder);
    }

    /**
     * Changes state as a side effect: it records the folder as current and clears the full-loaded
     * flag before it queries anything, even when it then returns an empty list.
     */
    private ArrayList<VoicemailModel> getCachedMessagesInFolder(String name) {
        mCurrentFolder = name;
        mIsFullLoaded = false;
        ModelStorageManager storage = (ModelStorageManager) ServiceManager.getInstance()
                .getManager("model_storage");

        ArrayList<VoicemailModel> result = new ArrayList<>();

        HashMap<String, String> filter = createFilter();
        // An empty subclass filter returns an empty list without querying storage.
        if (filter.isEmpty()) return result;
        // The folder key is added to the subclass filter, so only rows of this folder match.
        filter.put("voicemail_folder_name", name);
        ArrayList<ModelInterface> data = storage.getCollectionFiltered(new VoicemailModel(), filter);

        for (ModelInterface m : data) {
            result.add((VoicemailModel) m);
        }

        Collections.sort(result, new Comparator<VoicemailModel>() {
            @Override
            public int compare(VoicemailModel lhs, VoicemailModel rhs) {
                // Comparing rhs to lhs puts later dates first. For example, dates 100 and 200 sort
                // as 200, 100. Long.compare does not overflow the way subtracting two longs can.
                return Long.compare(rhs.getDate(), lhs.getDate());  // descending
            }
        });

        return result;
    }

    @Override
    public void getCachedMessagesInFolderAsync(final String folderName) {
        // Set at once so that getCurrentFolder already reports the requested folder while the job
        // is still queued. The job sets it again when it reads the folder.
        mCurrentFolder = folderName;
        WorkerJob job = new WorkerJob.Builder().runnable(new JobRunnable() {
            // Filled in onJobRun and read in onJobFinish, which posts it.
            ArrayList<VoicemailModel> voicemails = new ArrayList<>();

            @Override
            public void onJobRun() {
                ArrayList<VoicemailModel> models = getCachedMessagesInFolder(folderName);
                IContactsManager manager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
                HashMap<String, ContactModel> contacts = manager.getAllNumbersWithContacts();
                for (VoicemailModel model : models) {
                    // A null from the subclass conversion leaves that message out of the posted
                    // list.
                    VoicemailModel voicemailModel = convertVoicemailModel(model, contacts);
                    if (voicemailModel != null) {
                        voicemails.add(voicemailModel);
                    }
                }
            }

            @Override
            public void onJobFinish() {
                // Posts the folderName captured by this call rather than mCurrentFolder, which a
                // later call may already have changed.
                getEventBus().post(new VoicemailGetCachedEvent(voicemails, folderName));
            }
        }).build();
        performJob(job);
    }

    protected abstract VoicemailModel convertVoicemailModel(VoicemailModel message, HashMap<String, ContactModel> contacts);


    /**
     * An event is posted here only on success. A NetworkException or an IOException posts its own
     * error event from markAsNew.
     */
    @Override
    public void markAsNewAsync(final ArrayList<VoicemailModel> messages, final boolean isNew) {
        // Runs markAsNew on a web API job. The tag lets performJobWithReplacement match it against
        // other mark-as-new jobs.
        WorkerJob job = WorkerJob.Builder.webApiBuilder().runnable(new JobRunnable() {
            boolean isSuccess;

            @Override
            public void onJobRun() {
                isSuccess = markAsNew(messages, isNew);
            }

            @Override
            public void onJobFinish() {
                // On failure, markAsNew has already posted an error event, so nothing is posted
                // here.
                if (isSuccess) {
                    mResult.setSuccess(true);
                    getEventBus().post(new VoicemailMarkAsNewOrHeardEvent(messages, mResult));
                }
            }
        }).tags(VOICEMAILS_MARK_AS_NEW_GET_JOB_TAG).build();
        performJobWithReplacement(job);
    }

    @Override
    public void updateVoicemalsLocalAsync() {
        WorkerJob job = new WorkerJob.Builder().runnable(new JobRunnable() {
            ArrayList<VoicemailModel> voicemails = new ArrayList<>();

            @Override
            public void onJobRun() {
                // getCachedMessages reads mCurrentFolder and also clears mIsFullLoaded.
                ArrayList<VoicemailModel> cachedMessages = getCachedMessages();
                IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance()
                        .getManager("contacts");
                HashMap<String, ContactModel> contacts = contactsManager.getAllNumbersWithContacts();
                for (VoicemailModel model : cachedMessages) {
                    VoicemailModel voicemailModel = convertVoicemailModel(model, contacts);
                    if (voicemailModel != null) {
                        voicemails.add(voicemailModel);
                    }
                }
            }

            @Override
            public void onJobFinish() {
                // Reads mCurrentFolder when the job finishes, which can differ from the folder
                // that was loaded if another call changed it meanwhile.
                getEventBus().post(new VoicemailGetCachedEvent(voicemails, mCurrentFolder));
            }
        }).build();
        performJob(job);
    }

    /**
     * Updates the server first, then the cached rows, and only if the web call did not throw. An
     * empty filter returns false with no event posted. A network or IO failure posts an error
     * event and returns false.
     */
    @Override
    public boolean markAsNew(ArrayList<VoicemailModel> messages, boolean isNew) {
        HashMap<String, String> filter = createFilter();
        if (filter.isEmpty()) return false;
        boolean isSuccess = false;
        ServiceManager serviceManager = ServiceManager.getInstance();
        AbsWebAPIManager webApiManager = (AbsWebAPIManager) serviceManager.getManager("web_api");
        ModelStorageManager storage = (ModelStorageManager) serviceManager.getManager("model_storage");
        try {
            webApiManager.markAsNew(messages, isNew, getVoicemailBoxId());
            // Success is recorded as soon as the server call returns, before any local rows
            // change.
            isSuccess = true;

            ArrayList<ModelInterface> changedVoicemails = new ArrayList<>();
            for (VoicemailModel voicemail : messages) {
                // The same filter map is reused for every message. put replaces the web id key
                // each time, so each query matches only the current message's web id.
                filter.put("voicemail_web_id_name", voicemail.getWebId());
                ArrayList<ModelInterface> arrayList = storage
                        .getCollectionFiltered(new VoicemailModel(), filter);

                for (ModelInterface m : arrayList) {
                    ((VoicemailModel) m).setIsNew(isNew);
                    // The caller's object is only updated when at least one cached row matches its
                    // web id. A message with no cached row keeps its old flag.
                    voicemail.setIsNew(isNew);
                }
                changedVoicemails.addAll(arrayList);
            }
            // All matched rows from every message are saved in one call.
            storage.storeData(changedVoicemails);
        } catch (NetworkException e) {
            ASLog.e("Network error occurred during mark voicemail as new or read.", e);
            // A new JobResult is built because this method runs outside any job's mResult. The
            // event carries null messages to mark the error case.
            JobResult result = new JobResult();
            result.setErrorCode(e.getErrorCode());
            result.setErrorMessage(e.getMessage());
            getEventBus().post(new VoicemailMarkAsNewOrHeardEvent(null, result));
        } catch (IOException e) {
            ASLog.e("Connection error occurred during mark voicemail as new or read.", e);
            JobResult result = new JobResult();
            result.setIoError(true);
            getEventBus().post(new VoicemailMarkAsNewOrHeardEvent(null, result));
        }

        return isSuccess;
    }

    protected abstract String getVoicemailBoxId();

    @Override
    public void deleteVoicemailsAsync(final ArrayList<VoicemailModel> messages) {
        WorkerJob job = WorkerJob.Builder.webApiBuilder().runnable(new JobRunnable() {
            boolean isSuccess;

            @Override
            public void onJobRun() {
                // On failure, no delete event is posted from this job.
                isSuccess = deleteVoicemails(messages);
            }

            @Override
            public void onJobFinish() {
                if (isSuccess) {
                    ILoggerManager logger = (ILoggerManager) ServiceManager.getInstance().getManager("logger");
                    // An analytics UI event is logged only for a successful delete, before the
                    // delete event is posted.
                    logger.logCSLEventUIEvent(CLTypes.GaCategory.GA_CAT_VOICEMAIL, CLTypes.GaAction.GA_VOICEMAIL_DELETE);
                    mResult.setSuccess(true);
                    getEventBus().post(new VoicemailDeleteEvent(messages, mResult));
                }
            }
        }).tags(VOICEMAILS_DELETE_JOB_TAG).build();
        performJobWithReplacement(job);
    }

    @Override
    public boolean isCurrentFolderFullLoaded() {
        if (mIsFullLoaded) {
            ASLog.d("Full loaded");
        }
        return mIsFullLoaded;
    }

    @Override
    public String getCurrentFolder() {
        return mCurrentFolder;
    }

    @Override
    public boolean release() {
        super.release();
        // Restores the same defaults as a new instance: INBOX and not fully loaded.
        mCurrentFolder = "INBOX";
        mIsFullLoaded = false;
        // Unregisters this manager from the event bus, so it no longer receives bus events after
        // release.
        getEventBus().unregister(this);
        return true;
    }

    /**
     * Deletes cached rows in two steps: it first collects the IDs of rows that match the filter
     * plus the folder, then deletes by those IDs. An empty filter deletes nothing.
     */
    void clearAllMessagesInFolderFromDb(String folderName) {
        ModelStorageManager storage = (ModelStorageManager) ServiceManager.getInstance()
                .getManager("model_storage");

        HashMap<String, String> filter = createFilter();
        if (filter.isEmpty()) return;
        filter.put("voicemail_folder_name", folderName);
        ArrayList<Integer> ids = storage.getFilteredColomnsIDs(new VoicemailModel(), filter);

        storage.deleteByIDs(new VoicemailModel(), ids);
    }

    @Override
    public int getNewVoicemailsCountLocally() {
        IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager.getInstance()
                .getManager("preference");
        // Returns 0 when no count has been stored yet.
        return preferenceManager.getInteger("key_new_voicemails_count", 0);
    }

    @Override
    public void setNewVoicemailsCountLocally(int newCount) {
        IPreferenceManager preferenceManager = (IPreferenceManager) ServiceManager.getInstance()
                .getManager("preference");
        preferenceManager.putInteger("key_new_voicemails_count", newCount);
    }

    @Override
    public void getVoicemailUrlForDownloadAsync(final String uri) {
        WorkerJob job = WorkerJob.Builder.webApiBuilder().runnable(new JobRunnable() {
            String url;

            @Override
            public void onJobRun() {
                try {
                    url = getVoicemailUrl(uri);
                    // A null or empty URL counts as failure but sets no error code or IO flag.
                    mResult.setSuccess(!TextUtils.isEmpty(url));
                } catch (NetworkException e) {
                    ASLog.e("Network error occurred during voicemail URL for download retrieve " +
                            "procedure.", e);
                    // The exception's error code and message go into the job's own mResult, which
                    // onJobFinish posts.
                    mResult.setErrorCode(e.getErrorCode());
                    mResult.setErrorMessage(e.getMessage());
                } catch (IOException e) {
                    mResult.setIoError(true);
                    ASLog.e("Connection error occurred during voicemail URL for download retrieve " +
                            "procedure.", e);
                }
            }

            @Override
            public void onJobFinish() {
                // Posted in every case. After an exception, url stays null and mResult carries the
                // error.
                getEventBus().post(new VoicemailGetDownloadUrlEvent(url, mResult));
            }
        }).tags(VOICEMAILS_URL_GET_JOB_TAG).build();
        performJobWithReplacement(job);
    }

    protected abstract String getVoicemailUrl(String uri) throws IOException,
            NetworkException;

    @Override
    public boolean isCacheInvalidatedForFolder(String folder) {
        return mInvalidatedFolders.contains(folder);
    }

    @Override
    public void cancelGetVoicemailsJobs() {
        // Cancels both list-loading tags, the first load and the next-page load, together.
        cancelJob(null, VOICEMAILS_GET_JOB_TAG);
        cancelJob(null, VOICEMAILS_LOAD_NEXT_JOB_TAG);
    }

    protected abstract List<VoicemailModel> getNewVoicemailsInFolder(String name);

    protected abstract HashMap<String, String> createFilter();
}
