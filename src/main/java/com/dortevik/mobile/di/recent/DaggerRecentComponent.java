package com.dortevik.mobile.di.recent;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.dortevik.android.asl.calllogs.CallLogsInteractor;
import com.dortevik.android.asl.calllogs.CallLogsInteractorImpl_Factory;
import com.dortevik.mobile.v2.recent.NavigationRouter;
import com.dortevik.mobile.v2.recent.NavigationRouter_Factory;
import com.dortevik.mobile.v2.recent.view.RecentFragment;
import com.dortevik.mobile.v2.recent.view.RecentFragment_MembersInjector;
import com.dortevik.mobile.v2.recent.view.calllog.CalllogFragment;
import com.dortevik.mobile.v2.recent.view.calllog.CalllogFragment_MembersInjector;
import com.dortevik.mobile.v2.recent.viewmodel.calllog.AllCalllogViewModel;
import com.dortevik.mobile.v2.recent.viewmodel.calllog.AllCalllogViewModel_Factory;
import com.dortevik.mobile.v2.recent.viewmodel.calllog.MissedCalllogViewModel;
import com.dortevik.mobile.v2.recent.viewmodel.calllog.MissedCalllogViewModel_Factory;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.CalllogsMapper;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.CalllogsMapper_Factory;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.DateMapper;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.DateMapper_Factory;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.DetailsFactory;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.DetailsFactory_Factory;
import com.dortevik.mobile.v2.recent.viewmodel.mapper.RecentsFactory_Factory;
import com.dortevik.mobile.v2.recent.viewmodel.recent.RecentViewModel;
import com.dortevik.mobile.v2.recent.viewmodel.recent.RecentViewModel_Factory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

/**
 * Holds only static entry points for building the recent (call log) graph.
 */
public final class DaggerRecentComponent {
  private DaggerRecentComponent() {
  }

  public static RecentComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements RecentComponent.Factory {
    @Override
    public RecentComponent create(Context context) {
      // A null context is rejected with a NullPointerException before the component is built.
      Preconditions.checkNotNull(context);
      return new RecentComponentImpl(context);
    }
  }

  /**
   * The call-log interactor is scoped to this instance; the mappers, the router and the view
   * models are built anew on each request.
   */
  private static final class RecentComponentImpl implements RecentComponent {
    private final RecentComponentImpl recentComponentImpl = this;

    private Provider<CallLogsInteractor> bindCallInteractorProvider;

    private Provider<RecentViewModel> recentViewModelProvider;

    private Provider<Context> contextProvider;

    private Provider<DateMapper> dateMapperProvider;

    private Provider<DetailsFactory> detailsFactoryProvider;

    private Provider<CalllogsMapper> calllogsMapperProvider;

    private Provider<NavigationRouter> navigationRouterProvider;

    private Provider<AllCalllogViewModel> allCalllogViewModelProvider;

    private Provider<MissedCalllogViewModel> missedCalllogViewModelProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<ViewModelFactory> viewModelFactoryProvider;

    private RecentComponentImpl(Context context) {

      initialize(context);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Context context) {
      // One CallLogsInteractorImpl per component, created on first request.
      this.bindCallInteractorProvider = DoubleCheck.provider((Provider) CallLogsInteractorImpl_Factory.create());
      this.recentViewModelProvider = RecentViewModel_Factory.create(bindCallInteractorProvider);
      this.contextProvider = InstanceFactory.create(context);
      this.dateMapperProvider = DateMapper_Factory.create(contextProvider);
      this.detailsFactoryProvider = DetailsFactory_Factory.create(dateMapperProvider);
      // The recents factory comes first, the details factory second, as CalllogsMapper takes them.
      this.calllogsMapperProvider = CalllogsMapper_Factory.create(RecentsFactory_Factory.create(), detailsFactoryProvider);
      this.navigationRouterProvider = NavigationRouter_Factory.create(contextProvider);
      this.allCalllogViewModelProvider = AllCalllogViewModel_Factory.create(bindCallInteractorProvider, calllogsMapperProvider, navigationRouterProvider);
      this.missedCalllogViewModelProvider = MissedCalllogViewModel_Factory.create(bindCallInteractorProvider, calllogsMapperProvider, navigationRouterProvider);
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(3)
          .put(RecentViewModel.class, (Provider) recentViewModelProvider)
          .put(AllCalllogViewModel.class, (Provider) allCalllogViewModelProvider)
          .put(MissedCalllogViewModel.class, (Provider) missedCalllogViewModelProvider)
          .build();
      // Cached after the first injection, without a lock.
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    @Override
    public void inject(RecentFragment fragment) {
      injectRecentFragment(fragment);
    }

    @Override
    public void inject(CalllogFragment fragment) {
      injectCalllogFragment(fragment);
    }

    private RecentFragment injectRecentFragment(RecentFragment instance) {
      RecentFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private CalllogFragment injectCalllogFragment(CalllogFragment instance) {
      CalllogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }
}
