/*
 * Builds the object graph for the incoming-call screens. A caller gets a factory, passes it the
 * call-session component, and then calls inject on the notification activity or on the fragment to
 * fill their fields. The constructor wires all providers before it returns, so inject always sees
 * a complete graph. Within one component, the activity and the notification view model share one
 * router instance, and both screens draw view models from one cached ViewModelFactory keyed by
 * view-model class.
 */
package com.dortevik.mobile.di.call.incoming;

import androidx.lifecycle.ViewModel;

import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent;
import com.dortevik.mobile.di.app.BaseRouterImpl_Factory;
import com.dortevik.mobile.v2.call.callincoming.IncomingCallRouter;
import com.dortevik.mobile.v2.call.callincoming.IncomingCallRouter_Factory;
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationActivity;
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationActivity_MembersInjector;
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationViewModel;
import com.dortevik.mobile.v2.call.callincoming.notification.IncomingCallNotificationViewModel_Factory;
import com.dortevik.mobile.v2.call.callincoming.view.IncomingCallFragment;
import com.dortevik.mobile.v2.call.callincoming.view.IncomingCallFragment_MembersInjector;
import com.dortevik.mobile.v2.call.callincoming.viewmodel.IncomingCallViewModelImpl;
import com.dortevik.mobile.v2.call.callincoming.viewmodel.IncomingCallViewModelImpl_Factory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerIncomingCallComponent {
  private DaggerIncomingCallComponent() {
  }

  public static IncomingCallComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements IncomingCallComponent.Factory {
    @Override
    public IncomingCallComponent create(CallSessionComponent callSessionComponent) {
      // A null session component fails here with a NullPointerException, before any provider is
      // wired.
      Preconditions.checkNotNull(callSessionComponent);
      return new IncomingCallComponentImpl(callSessionComponent);
    }
  }

  private static final class IncomingCallComponentImpl implements IncomingCallComponent {
    private final IncomingCallComponentImpl incomingCallComponentImpl = this;

    private Provider<IncomingCallRouter> incomingCallRouterProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<IncomingCallNotificationViewModel> incomingCallNotificationViewModelProvider;

    private Provider<ViewModelFactory> viewModelFactoryProvider;

    private IncomingCallComponentImpl(CallSessionComponent callSessionComponent) {

      initialize(callSessionComponent);
    }

    private void initialize(final CallSessionComponent callSessionComponent) {
      // DoubleCheck memoizes the router under a lock, so every get on this component returns the
      // same object. The router given to the notification view model and the one injected into the
      // activity are therefore identical.
      this.incomingCallRouterProvider = DoubleCheck.provider(IncomingCallRouter_Factory.create(BaseRouterImpl_Factory.create()));
      // This view-model provider is not memoized, so each get builds a new notification view
      // model, but each one is handed the shared router.
      this.incomingCallNotificationViewModelProvider = IncomingCallNotificationViewModel_Factory.create(incomingCallRouterProvider);
      // The map captures the provider objects as they are at build time, so the notification
      // view-model provider must already be assigned above. The builder size 2 matches the two put
      // calls, and the raw Provider casts let typed providers sit under the common ViewModel value
      // type.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2)
          .put(IncomingCallViewModelImpl.class,
              (Provider) IncomingCallViewModelImpl_Factory.create())
          .put(IncomingCallNotificationViewModel.class, (Provider) incomingCallNotificationViewModelProvider)
          .build();
      // SingleCheck caches the factory without locking, so both inject methods normally receive
      // the same ViewModelFactory from this component.
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    @Override
    public void inject(IncomingCallNotificationActivity activity) {
      injectIncomingCallNotificationActivity(activity);
    }

    @Override
    public void inject(IncomingCallFragment incomingCallFragment) {
      injectIncomingCallFragment(incomingCallFragment);
    }

    private IncomingCallNotificationActivity injectIncomingCallNotificationActivity(
        IncomingCallNotificationActivity instance) {
      // The activity receives the cached view-model factory and the memoized router, not fresh
      // copies.
      IncomingCallNotificationActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      IncomingCallNotificationActivity_MembersInjector.injectRouter(instance, incomingCallRouterProvider.get());
      return instance;
    }

    private IncomingCallFragment injectIncomingCallFragment(IncomingCallFragment instance) {
      IncomingCallFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }
  }
}
