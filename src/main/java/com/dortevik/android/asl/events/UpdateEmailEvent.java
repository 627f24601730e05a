/*
 * Carries an email string alongside the JobResult of its update, which goes to the
 * NetworkResultEvent constructor.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.executor.JobResult;

public class UpdateEmailEvent extends NetworkResultEvent {
    private String mEmail;

    public UpdateEmailEvent(final String email, JobResult status) {
        super(status);
        this.mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
