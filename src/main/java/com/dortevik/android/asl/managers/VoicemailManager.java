/*
 * Loads a user's voicemail inbox from the web API one page at a time, keeps the voicemail box id
 * in preferences, and copies results into model storage and the counters manager. getNewVoicemails
 * resets the paging cursor and fetches the first page plus the unread count.
 * loadNextVoicemailsFromWeb continues from mNextStartKey until the server returns no further key.
 * The async methods run these as tagged worker jobs and post events from onJobFinish, while
 * failures post their error event from inside the loader and leave the job's list null.
 * processGetVoicemailResult sorts each page newest first, or pulls the next page when one comes
 * back empty.
 */
package com.dortevik.android.asl.managers;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.account.managers.AccountManager;
import com.dortevik.android.asl.events.GetVoicemailDetailsEvent;
import com.dortevik.android.asl.events.VoicemailDeleteEvent;
import com.dortevik.android.asl.events.VoicemailGetEvent;
import com.dortevik.android.asl.events.VoicemailGetNextEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.executor.JobRunnable;
import com.dortevik.android.asl.executor.WorkerJob;
import com.dortevik.android.asl.managers.converters.VoicemailConverter;
import com.dortevik.android.asl.managers.interfaces.ICountersManagerEmitter;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.voicemails.FolderModel;
import com.dortevik.android.asl.models.voicemails.VoicemailModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailDetailsModel;
import com.dortevik.android.asl.models.webapi.KazooVoicemailMessagesModel;
import com.dortevik.android.asl.network.exceptions.NetworkException;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

class VoicemailManager extends AbsVoicemailManager {

    /**
     * Tag for the details job passed to performJobWithReplacement; the other jobs use their own
     * literal tags.
     */
    private static final String VOICEMAILS_DETAILS_GET_JOB_TAG = "voicemails_details_get_tag";

    /**
     * Read from preferences at construction, and replaced and persisted whenever a box lookup
     * returns a non-empty id; the details, URL and delete requests use this cached value without
     * looking the box up again.
     */
    private String mVmboxId;
    /**
     * Set only by a successful first-page load and reported in the VoicemailGetEvent posted by
     * getNewVoicemailsAsync.
     */
    private int mUnreadCount = 0;
    /**
     * Paging cursor for getVoicemails: null asks for the first page, and an empty server key ends
     * paging by setting mIsFullLoaded.
     */
    private String mNextStartKey;

    public VoicemailManager(Context appContext) {
        super(appContext);

        // loadNextVoicemailsFromWeb uses this folder for conversion and for its event, whereas the
        // first-page path hard-codes "INBOX".
        mCurrentFolder = "INBOX";
        mNextStartKey = null;

        final ServiceManager serviceLocator = ServiceManager.getInstance();
        final PreferencesManager preferencesManager = (PreferencesManager) serviceLocator.getManager("preference");
        // mVmboxId is still null here, so with no stored preference it stays null until the first
        // successful box lookup.
        mVmboxId = preferencesManager.getString("key_vm_office_vmbox_id", mVmboxId);
    }

    @Override
    public ArrayList<VoicemailModel> getNewVoicemails() {
        return getNewVoicemails(false);
    }

    /**
     * silentIO reaches only the box lookup. Returns null after posting a VoicemailGetEvent
     * carrying the error result when a request fails or the box id is empty; otherwise returns the
     * processed page.
     */
    private ArrayList<VoicemailModel> getNewVoicemails(boolean silentIO) {
        final ServiceManager serviceLocator = ServiceManager.getInstance();
        final AccountManager accountManager = (AccountManager) serviceLocator.getManager("account");
        final AccountModel accountInfo = accountManager.getCurrentAccount();
        final WebAPIManager webAPIManager = (WebAPIManager) serviceLocator.getManager("web_api");
        final JobResult spamUpdateResult = new JobResult();
        KazooVoicemailMessagesModel voicemailsLoaded = null;
        ArrayList<VoicemailModel> voiceMails = null;

        try {
            // Both flags are reset before any request, so a following loadNext starts again from
            // the page after the first.
            mNextStartKey = null;
            mIsFullLoaded = false;
            // When this id is empty nothing is fetched, voicemailsLoaded stays null, and an event
            // is posted with a JobResult holding no error.
            final String voicemailBoxId = webAPIManager.getVoicemailsBox(accountInfo.getAccountId(),
                    accountInfo.getExtension(), silentIO).getVoicemailBoxId();
            if (!TextUtils.isEmpty(voicemailBoxId)) {
                saveVoicemailBoxId(voicemailBoxId);

                // If the unread-count call below throws, this page is still kept and returned, and
                // mUnreadCount keeps its previous value.
                voicemailsLoaded = webAPIManager.getVoicemails(accountInfo.getAccountId(), mVmboxId, mNextStartKey);
                // get unread count
                mUnreadCount = getVoicemailsUnreadCount(accountInfo.getAccountId(), mVmboxId);
            }
        } catch (NetworkException e) {
            ASLog.e("Network error occurred during voicemail retrieve procedure.", e);
            spamUpdateResult.setErrorMessage(e.getMessage());
            spamUpdateResult.setErrorCode(e.getErrorCode());
        } catch (IOException e) {
            ASLog.e("Connection error occurred during voicemail retrieve procedure.", e);
            spamUpdateResult.setIoError(true);
        }

        // Null when the box id was empty or either request threw before the page was assigned.
        if (voicemailsLoaded != null) {
            mNextStartKey = voicemailsLoaded.getNextStartKey();
            if (TextUtils.isEmpty(mNextStartKey)) {
                mIsFullLoaded = true;
            }
            // Conversion always uses "INBOX" here, whatever mCurrentFolder holds.
            voiceMails = VoicemailConverter.convertVoicemailWebToAslModel(getContext(), "INBOX", voicemailsLoaded);
            voiceMails = processGetVoicemailResult(voiceMails);
        } else {
            // The unread count is reported as 0 on this path.
            final VoicemailGetEvent event = new VoicemailGetEvent(null, null, spamUpdateResult, 0);

            getEventBus().post(event);
        }

        return voiceMails;
    }

    /**
     * Persisting the id lets the next instance start with it before any lookup has run.
     */
    private void saveVoicemailBoxId(String voicemailBoxId) {
        mVmboxId = voicemailBoxId;
        ((PreferencesManager) ServiceManager.getInstance().getManager("preference")).putString(
            "key_vm_office_vmbox_id", mVmboxId);
    }

    /**
     * Counts unread messages by the size of the unread list. The local counter is updated
     * whenever the server returns an unread list, including a count of 0.
     */
    private int getVoicemailsUnreadCount(String accountId, String vmBoxId) throws IOException, NetworkException {
        final WebAPIManager webAPIManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        int count = 0;
        final KazooVoicemailMessagesModel unReadVoicemails = webAPIManager.getUnreadVoicemails(accountId, vmBoxId);
        // A null response leaves the local counter untouched and returns 0; a non-null response
        // with null or empty data stores 0.
        if (unReadVoicemails != null) {
            ArrayList<KazooVoicemailMessagesModel.Data> unReadVoicemailsData = unReadVoicemails.getData();
            if (!CollectionUtils.isNullOrEmpty(unReadVoicemailsData)) {
                count = unReadVoicemailsData.size();
            }
            setNewVoicemailsCountLocally(count);
        }
        return count;
    }

    @Override
    public void setNewVoicemailsCountLocally(int count) {
        // After the base class stores the count, it is also pushed to the counters emitter so both
        // places hold the same number.
        super.setNewVoicemailsCountLocally(count);

        final ICountersManagerEmitter countersManager =
            (ICountersManagerEmitter) ServiceManager.getInstance().getManagerV2("counters_manager");
        countersManager.newVoicemails(count);
    }

    @Override
    public void loadNextVoicemailsAsync() {
        // onJobFinish posts a success event only for a non-null list; an empty list (no account,
        // or no pages left) still counts as success, and the null case already posted its error
        // from the loader.
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    // Written on the worker in onJobRun and read afterwards in onJobFinish.
                    ArrayList<VoicemailModel> voicemails;

                    @Override
                    public void onJobRun() {
                        voicemails = loadNextVoicemailsFromWeb();
                    }

                    @Override
                    public void onJobFinish() {
                        if (voicemails != null) {
                            mResult.setSuccess(true);
                            final VoicemailGetNextEvent event = new VoicemailGetNextEvent(voicemails, mCurrentFolder, null, mResult);
                            getEventBus().post(event);
                        }
                    }
                })
                .tags("voicemails_load_next_tag")
                .build());
    }

    /**
     * Returns an empty list when there is no account or nothing more to load, null after posting
     * an error event, and otherwise the processed page. Each message not yet stored for this
     * account is saved.
     */
    private ArrayList<VoicemailModel> loadNextVoicemailsFromWeb() {
        ArrayList<VoicemailModel> voiceMails = new ArrayList<>();

        final ServiceManager serviceLocator = ServiceManager.getInstance();
        final WebAPIManager webAPIManager = (WebAPIManager) serviceLocator.getManager("web_api");
        final ModelStorageManager modelStorageManager = (ModelStorageManager) serviceLocator.getManager("model_storage");
        final AccountManager accountManager = (AccountManager) serviceLocator.getManager("account");
        final AccountModel accountInfo = accountManager.getCurrentAccount();

        final HashMap<String, String> filter = createFilter();

        // An empty filter means createFilter found no current account.
        if (filter.isEmpty()) {
            return voiceMails;
        }

        // Stops once the last page has been seen, or before any first-page load has set a cursor.
        if (mIsFullLoaded || TextUtils.isEmpty(mNextStartKey)) {
            return voiceMails;
        }

        KazooVoicemailMessagesModel voicemailsLoaded = null;
        String networkError = null;
        final JobResult spamUpdateResult = new JobResult();
        try {
            // The box is looked up again here, always non-silently.
            final String voicemailBoxId = webAPIManager.getVoicemailsBox(
                accountInfo.getAccountId(), accountInfo.getExtension(), false).getVoicemailBoxId();
            if (!TextUtils.isEmpty(voicemailBoxId)) {
                saveVoicemailBoxId(voicemailBoxId);

                voicemailsLoaded = webAPIManager.getVoicemails(accountInfo.getAccountId(), mVmboxId, mNextStartKey);
            }
        } catch (NetworkException e) {
            ASLog.e("Network error occurred during voicemail retrieve procedure.", e);
            // Only the message goes into the event; unlike the first-page path, the JobResult gets
            // no error code.
            networkError = e.getMessage();
        } catch (IOException e) {
            ASLog.e("Connection error occurred during voicemail retrieve procedure.", e);
            spamUpdateResult.setIoError(true);
            networkError = e.getMessage();
        }

        if (voicemailsLoaded != null) {
            mNextStartKey = voicemailsLoaded.getNextStartKey();
            if (TextUtils.isEmpty(mNextStartKey)) {
                mIsFullLoaded = true;
            }
            // With null data the cursor still advances, but an empty list is returned without
            // calling processGetVoicemailResult.
            if (voicemailsLoaded.getData() != null) {
                voiceMails = VoicemailConverter.convertVoicemailWebToAslModel(getContext(), mCurrentFolder, voicemailsLoaded);
                // check for duplicates
                for (int i = 0; i < voiceMails.size(); i++) {
                    final VoicemailModel voicemailModel = voiceMails.get(i);

                    // The same filter map is reused, and this key is overwritten on each pass, so
                    // every lookup matches account, extension and one web id.
                    filter.put("voicemail_web_id_name", voicemailModel.getWebId());
                    final ArrayList<ModelInterface> collectionFiltered = modelStorageManager.getCollectionFiltered(new VoicemailModel(), filter);

                    // Messages already in storage are skipped when storing, but all of them are
                    // still returned.
                    if (collectionFiltered.isEmpty()) {
                        modelStorageManager.storeData(voicemailModel);
                    }
                }
                // An empty page here triggers a further loadNext through
                // processGetVoicemailResult, which repeats until a non-empty page, the last page,
                // or an error.
                voiceMails = processGetVoicemailResult(voiceMails);
            }
        } else {
            // This constructor takes the error string third and the JobResult fourth.
            VoicemailGetNextEvent event = new VoicemailGetNextEvent(null, null, networkError, spamUpdateResult);
            getEventBus().post(event);
            voiceMails = null;
        }

        return voiceMails;
    }

    @Override
    public void getNewVoicemailsAsync() {
        // Non-silent variant; getNewVoicemailsAsyncSilent below differs only in passing true to
        // the box lookup.
        getNewVoicemailsAsync(false);
    }

    @Override
    public void getNewVoicemailsAsyncSilent() {
        getNewVoicemailsAsync(true);
    }

    @Override
    public void getVoicemailDetails(final String mediaId) {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    KazooVoicemailDetailsModel voicemailDetails;

                    @Override
                    public void onJobRun() {
                        try {
                            final ServiceManager serviceLocator = ServiceManager.getInstance();
                            final WebAPIManager webApi = (WebAPIManager) serviceLocator.getManager("web_api");
                            final AccountManager accountManager = (AccountManager) serviceLocator.getManager("account");

                            final AccountModel currentAccount = accountManager.getCurrentAccount();
                            final String accountId = currentAccount.getAccountId();
                            voicemailDetails = webApi.getVoicemailDetails(accountId,
                                mVmboxId, mediaId);

                            // Success is marked only when the request returned without throwing.
                            mResult.setSuccess(true);
                        } catch (NetworkException e) {
                            ASLog.e("Network error occurred during voicemail details retrieve procedure.", e);

                            mResult.setErrorCode(e.getErrorCode());
                            mResult.setErrorMessage(e.getMessage());
                        } catch (IOException e) {
                            mResult.setIoError(true);
                            ASLog.e("Connection error occurred during voicemail details retrieve procedure.", e);
                        }
                    }

                    @Override
                    public void onJobFinish() {
                        getEventBus().post(new GetVoicemailDetailsEvent(mResult, voicemailDetails));
                    }
                })
                .tags(VOICEMAILS_DETAILS_GET_JOB_TAG)
                .build());
    }

    /**
     * On a non-null list, onJobFinish clears the stored INBOX messages, inserts the fresh ones,
     * rewrites the folder record and then posts the event. A null list posts nothing here, because
     * getNewVoicemails already posted the error.
     */
    private void getNewVoicemailsAsync(final boolean silentIO) {
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
                .runnable(new JobRunnable() {
                    ArrayList<VoicemailModel> voicemails;

                    @Override
                    public void onJobRun() {
                        voicemails = getNewVoicemails(silentIO);
                    }

                    @Override
                    public void onJobFinish() {
                        if (voicemails != null) {
                            // Clearing first keeps messages that are gone from the server from
                            // remaining in storage.
                            clearAllMessagesInFolderFromDb("INBOX");

                            ((ModelStorageManager) ServiceManager.getInstance().getManager(
                                "model_storage")).insertData(voicemails);

                            saveInboxFolder(voicemails);
                            mResult.setSuccess(true);
                            // mUnreadCount was set during onJobRun by getNewVoicemails.
                            VoicemailGetEvent event = new VoicemailGetEvent(voicemails, "INBOX", mResult, mUnreadCount);
                            getEventBus().post(event);
                        }
                    }
                })
                .tags("voicemails_get_tag")
                .build());
    }

    /**
     * Builds one INBOX folder record and stores it after clearAll on FolderModel. Example: 5
     * voicemails of which 2 have getIsNew true give messages 5 and newMessages 2.
     */
    private void saveInboxFolder(ArrayList<VoicemailModel> voicemails) {
        final FolderModel folderModel = new FolderModel();
        final AccountModel currentAccount = ((AccountManager) ServiceManager.getInstance().getManager("account")).getCurrentAccount();
        // With no account, login and extension stay unset on the record.
        if (currentAccount != null) {
            folderModel.setAccountLogin(currentAccount.getLogin());
            folderModel.setExtension(currentAccount.getExtension());
        }
        folderModel.setName("INBOX");
        folderModel.setCurrentPage(0);
        folderModel.setMessages(voicemails.size());
        int newMessages = 0;
        for (VoicemailModel voicemailModel : voicemails) {
            if (voicemailModel.getIsNew()) {
                newMessages++;
            }
        }
        folderModel.setNewMessages(newMessages);

        final ArrayList<FolderModel> folders = new ArrayList<>();
        folders.add(folderModel);
        final ModelStorageManager modelManager = (ModelStorageManager) ServiceManager.getInstance().getManager("model_storage");
        modelManager.clearAll(new FolderModel());
        modelManager.insertData(folders);
    }

    @Override
    public void getNewVoicemailsInFolderAsync(String folderName) {
        getNewVoicemailsAsync();
    }

    @Override
    protected HashMap<String, String> createFilter() {
        final HashMap<String, String> filterList = new HashMap<>();

        final AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        final AccountModel accountInfo = accountManager.getCurrentAccount();

        if (accountInfo == null) {
            return filterList;
        }

        filterList.put("account_number", accountInfo.getLogin());
        filterList.put("account_extension", accountInfo.getExtension());

        return filterList;
    }

    @Override
    protected String getVoicemailUrl(String mediaId) throws IOException, NetworkException {
        final WebAPIManager webApiManager = (WebAPIManager) ServiceManager.getInstance().getManager("web_api");
        final AccountManager accountManager = (AccountManager) ServiceManager.getInstance().getManager("account");
        final AccountModel currentAccount = accountManager.getCurrentAccount();
        final String userId = currentAccount.getAccountId();
        return webApiManager.getVoicemailUrl(userId, mVmboxId, mediaId);
    }

    @Override
    protected List<VoicemailModel> getNewVoicemailsInFolder(String name) {
        return getNewVoicemails();
    }

    @Override
    public boolean deleteVoicemails(ArrayList<VoicemailModel> messages) {
        final HashMap<String,String> filter = createFilter();
        if (filter.isEmpty()) {
            return false;
        }

        final ServiceManager serviceLocator = ServiceManager.getInstance();
        final WebAPIManager webAPIManager = (WebAPIManager) serviceLocator.getManager("web_api");
        final ModelStorageManager modelStorageManager = (ModelStorageManager) serviceLocator.getManager("model_storage");
        boolean success = false;
        try {
            webAPIManager.deleteVoicemails(messages, mVmboxId);
            success = true;

            ArrayList<ModelInterface> deleteCollection = new ArrayList<>();
            for (VoicemailModel message : messages) {
                // The key is overwritten for each message, and all matches are collected so that
                // storage is changed with a single deleteModels call.
                filter.put("voicemail_web_id_name", message.getWebId());
                deleteCollection.addAll(modelStorageManager.getCollectionFiltered(new VoicemailModel(), filter));
            }

            modelStorageManager.deleteModels(deleteCollection);
        } catch (NetworkException e) {
            ASLog.e("Network error occurred during voicemail deleting.", e);
            JobResult spamUpdateResult = new JobResult();
            spamUpdateResult.setErrorCode(e.getErrorCode());
            spamUpdateResult.setErrorMessage(e.getMessage());
            getEventBus().post(new VoicemailDeleteEvent(null, spamUpdateResult));
        } catch (IOException e) {
            ASLog.e("Connection error occurred during voicemail deleting.", e);
        }

        return success;
    }

    @Override
    protected VoicemailModel convertVoicemailModel(VoicemailModel vModel, HashMap<String, ContactModel> contactsMap) {
        // Delegates to the office converter, passing the contacts map used to build the item.
        return VoicemailConverter.getOfficeActualVoicemailItem(getContext(), vModel, contactsMap);
    }

    @Override
    protected String getVoicemailBoxId() {
        return mVmboxId;
    }

    /**
     * Sorts the given list in place by descending date, so dates 100, 300 and 200 become 300, 200,
     * 100. An empty list instead triggers loadNextVoicemailsFromWeb, which stores and processes
     * that page itself; if that load fails and returns null, the empty input is returned.
     */
    private ArrayList<VoicemailModel> processGetVoicemailResult(final ArrayList<VoicemailModel> voicemails) {
        ArrayList<VoicemailModel> voicemailsResult = voicemails;
        if (voicemails.isEmpty()) {
            final ArrayList<VoicemailModel> voicemailsFromWeb = loadNextVoicemailsFromWeb();

            voicemailsResult = voicemailsFromWeb != null ? voicemailsFromWeb : voicemails;
        } else {
            Collections.sort(voicemailsResult, new Comparator<VoicemailModel>() {
                @Override
                public int compare(VoicemailModel lhs, VoicemailModel rhs) {
                    return Long.compare(rhs.getDate(), lhs.getDate());
                }
            });
        }
        return voicemailsResult;
    }
}
