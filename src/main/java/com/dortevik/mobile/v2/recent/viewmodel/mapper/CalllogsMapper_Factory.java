/*
 * Builds a CalllogsMapper from a RecentsFactory provider and a DetailsFactory provider, and get
 * resolves both and passes them to newInstance. The DetailsFactory provider needs a DateMapper,
 * which needs an Android Context, so resolving this factory pulls in that whole chain.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalllogsMapper_Factory implements Factory<CalllogsMapper> {
  private final Provider<RecentsFactory> recentsFactoryProvider;

  private final Provider<DetailsFactory> detailsFactoryProvider;

  public CalllogsMapper_Factory(Provider<RecentsFactory> recentsFactoryProvider,
      Provider<DetailsFactory> detailsFactoryProvider) {
    this.recentsFactoryProvider = recentsFactoryProvider;
    this.detailsFactoryProvider = detailsFactoryProvider;
  }

  @Override
  public CalllogsMapper get() {
    // The recents factory is resolved first and then the details factory, in the order the
    // CalllogsMapper constructor takes them.
    return newInstance(recentsFactoryProvider.get(), detailsFactoryProvider.get());
  }

  public static CalllogsMapper_Factory create(Provider<RecentsFactory> recentsFactoryProvider,
      Provider<DetailsFactory> detailsFactoryProvider) {
    return new CalllogsMapper_Factory(recentsFactoryProvider, detailsFactoryProvider);
  }

  public static CalllogsMapper newInstance(RecentsFactory recentsFactory,
      DetailsFactory detailsFactory) {
    return new CalllogsMapper(recentsFactory, detailsFactory);
  }
}
