/*
 * Produces AllCalllogViewModel instances from providers of a CallLogsInteractor, a CalllogsMapper
 * and a NavigationRouter. The providers are stored at construction and resolved only inside get,
 * which passes the three values to newInstance in constructor order.
 */
package com.dortevik.mobile.v2.recent.viewmodel.calllog;

import com.dortevik.android.asl.calllogs.CallLogsInteractor;
import com.dortevik.mobile.v2.recent.NavigationRouter;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.CalllogsMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AllCalllogViewModel_Factory implements Factory<AllCalllogViewModel> {
  private final Provider<CallLogsInteractor> interactorProvider;

  private final Provider<CalllogsMapper> mapperProvider;

  private final Provider<NavigationRouter> navigationRouterProvider;

  public AllCalllogViewModel_Factory(Provider<CallLogsInteractor> interactorProvider,
      Provider<CalllogsMapper> mapperProvider,
      Provider<NavigationRouter> navigationRouterProvider) {
    this.interactorProvider = interactorProvider;
    this.mapperProvider = mapperProvider;
    this.navigationRouterProvider = navigationRouterProvider;
  }

  @Override
  public AllCalllogViewModel get() {
    // Each get asks all three providers again; whether the resulting view models share a mapper or
    // router follows from how those providers are scoped, not from this class.
    return newInstance(interactorProvider.get(), mapperProvider.get(), navigationRouterProvider.get());
  }

  public static AllCalllogViewModel_Factory create(
      Provider<CallLogsInteractor> interactorProvider, Provider<CalllogsMapper> mapperProvider,
      Provider<NavigationRouter> navigationRouterProvider) {
    return new AllCalllogViewModel_Factory(interactorProvider, mapperProvider, navigationRouterProvider);
  }

  /**
   * Lets callers build the view model from collaborators they created themselves, with no
   * providers involved.
   */
  public static AllCalllogViewModel newInstance(CallLogsInteractor interactor,
      CalllogsMapper mapper, NavigationRouter navigationRouter) {
    return new AllCalllogViewModel(interactor, mapper, navigationRouter);
  }
}
