/*
 * Builds RecentViewModel objects for Dagger: get() draws a CallLogsInteractor from the held
 * provider and passes it through newInstance to the constructor.
 */
package com.dortevik.mobile.v2.recent.viewmodel.recent;

import com.dortevik.android.asl.calllogs.CallLogsInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecentViewModel_Factory implements Factory<RecentViewModel> {
  private final Provider<CallLogsInteractor> callLogsinteractorProvider;

  public RecentViewModel_Factory(Provider<CallLogsInteractor> callLogsinteractorProvider) {
    this.callLogsinteractorProvider = callLogsinteractorProvider;
  }

  @Override
  public RecentViewModel get() {
    // The provider is queried on every call, so whether view models share one interactor depends
    // on the provider.
    return newInstance(callLogsinteractorProvider.get());
  }

  public static RecentViewModel_Factory create(
      Provider<CallLogsInteractor> callLogsinteractorProvider) {
    return new RecentViewModel_Factory(callLogsinteractorProvider);
  }

  /**
   * Lets callers build a view model from an interactor they already hold.
   */
  public static RecentViewModel newInstance(CallLogsInteractor callLogsinteractor) {
    return new RecentViewModel(callLogsinteractor);
  }
}
