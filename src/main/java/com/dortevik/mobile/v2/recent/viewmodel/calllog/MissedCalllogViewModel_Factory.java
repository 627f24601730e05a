/*
 * Produces MissedCalllogViewModel instances from the same three dependencies as
 * AllCalllogViewModel_Factory: a CallLogsInteractor, a CalllogsMapper and a NavigationRouter. The
 * providers are only stored here and are resolved inside get, which passes the values to
 * newInstance in constructor order.
 */
package com.dortevik.mobile.v2.recent.viewmodel.calllog;

import com.dortevik.android.asl.calllogs.CallLogsInteractor;
import com.dortevik.mobile.v2.recent.NavigationRouter;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.CalllogsMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MissedCalllogViewModel_Factory implements Factory<MissedCalllogViewModel> {
  private final Provider<CallLogsInteractor> interactorProvider;

  private final Provider<CalllogsMapper> mapperProvider;

  private final Provider<NavigationRouter> navigationRouterProvider;

  public MissedCalllogViewModel_Factory(Provider<CallLogsInteractor> interactorProvider,
      Provider<CalllogsMapper> mapperProvider,
      Provider<NavigationRouter> navigationRouterProvider) {
    this.interactorProvider = interactorProvider;
    this.mapperProvider = mapperProvider;
    this.navigationRouterProvider = navigationRouterProvider;
  }

  @Override
  public MissedCalllogViewModel get() {
    // Every call resolves all three providers again and returns a new view model; any sharing of
    // collaborators depends on the providers' scoping.
    return newInstance(interactorProvider.get(), mapperProvider.get(), navigationRouterProvider.get());
  }

  public static MissedCalllogViewModel_Factory create(
      Provider<CallLogsInteractor> interactorProvider, Provider<CalllogsMapper> mapperProvider,
      Provider<NavigationRouter> navigationRouterProvider) {
    return new MissedCalllogViewModel_Factory(interactorProvider, mapperProvider, navigationRouterProvider);
  }

  /**
   * Builds the view model directly from ready-made collaborators, without any providers.
   */
  public static MissedCalllogViewModel newInstance(CallLogsInteractor interactor,
      CalllogsMapper mapper, NavigationRouter navigationRouter) {
    return new MissedCalllogViewModel(interactor, mapper, navigationRouter);
  }
}
