package com.dortevik.mobile.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether a login request is in progress. The login activity sets it; its fragments observe it
 * to disable and animate their login buttons.
 */
public class ProgressViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mProgress = new MutableLiveData<>(false);

    public LiveData<Boolean> getProgress() {
        return mProgress;
    }

    public void setProgress(boolean inProgress) {
        mProgress.setValue(inProgress);
    }
}
