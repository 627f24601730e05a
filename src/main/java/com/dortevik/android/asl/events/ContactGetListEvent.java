/*
 * Carries a contact list, a flag saying whether it was filtered, and the JobResult of the job that
 * produced it, optionally tagged with a request code.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.models.ContactModel;

import java.util.ArrayList;

public class ContactGetListEvent {
    private final ArrayList<ContactModel> mContactList;
    private final boolean mIsFiltered;
    private final JobResult mResult;

    /**
     * Stays -1 when the three-argument constructor is used, so -1 means no request code was given;
     * the four-argument constructor chains to that one and then overwrites this value.
     */
    private int mRequestCode = -1;

    public ContactGetListEvent(ArrayList<ContactModel> contactList, boolean isFiltered,
            JobResult result) {
        mContactList = contactList;
        mIsFiltered = isFiltered;
        mResult = result;
    }

    public ContactGetListEvent(ArrayList<ContactModel> contactList, boolean isFiltered,
            JobResult result, int requestCode) {
        this(contactList, isFiltered, result);
        mRequestCode = requestCode;
    }

    public ArrayList<ContactModel> getContactModelList() {
        return mContactList;
    }

    public boolean isFiltered() {
        return mIsFiltered;
    }

    public JobResult getResult() {
        return mResult;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
