/*
 * Wires the outgoing/active call screen. The factory takes the call-session component, and inject
 * fills the fragment's ViewModelFactory field. The call interactor is not built here; a small
 * adapter provider pulls it from the session component whenever a view model is created. The
 * factory maps OutgoingActiveCallViewModelImpl to a provider whose view models receive that
 * interactor.
 */
package com.dortevik.mobile.di.call.outgoingactive;

import androidx.lifecycle.ViewModel;

import com.dortevik.android.asl.sip.interactor.CallInteractor;
import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent;
import com.dortevik.mobile.v2.call.calloutgoingactive.view.OutgoingActiveCallFragment;
import com.dortevik.mobile.v2.call.calloutgoingactive.view.OutgoingActiveCallFragment_MembersInjector;
import com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel.OutgoingActiveCallViewModelImpl;
import com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel.OutgoingActiveCallViewModelImpl_Factory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory_Factory;

import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerOutgoingActiveCallComponent {
  private DaggerOutgoingActiveCallComponent() {
  }

  public static OutgoingActiveCallComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements OutgoingActiveCallComponent.Factory {
    @Override
    public OutgoingActiveCallComponent create(CallSessionComponent callSessionComponent) {
      // Passing a null session component throws a NullPointerException, so the adapter below never
      // holds null.
      Preconditions.checkNotNull(callSessionComponent);
      return new OutgoingActiveCallComponentImpl(callSessionComponent);
    }
  }

  private static final class OutgoingActiveCallComponentImpl implements OutgoingActiveCallComponent {
    private final OutgoingActiveCallComponentImpl outgoingActiveCallComponentImpl = this;

    private Provider<CallInteractor> getCallInteractorProvider;

    private Provider<OutgoingActiveCallViewModelImpl> outgoingActiveCallViewModelImplProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<ViewModelFactory> viewModelFactoryProvider;

    private OutgoingActiveCallComponentImpl(CallSessionComponent callSessionComponent) {

      initialize(callSessionComponent);
    }

    private void initialize(final CallSessionComponent callSessionComponent) {
      // The adapter does no caching. Each view model gets whatever interactor the session
      // component returns at the moment it is created.
      this.getCallInteractorProvider = new GetCallInteractorProvider(callSessionComponent);
      this.outgoingActiveCallViewModelImplProvider = OutgoingActiveCallViewModelImpl_Factory.create(getCallInteractorProvider);
      // This one-entry map, with expected size 1, is built from the view-model provider assigned
      // just above, so that assignment has to come first.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1)
          .put(OutgoingActiveCallViewModelImpl.class, (Provider) outgoingActiveCallViewModelImplProvider)
          .build();
      // SingleCheck caches one factory per component without locking, and the fragment injection
      // reuses it.
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    @Override
    public void inject(OutgoingActiveCallFragment outgoingActiveCallFragment) {
      injectOutgoingActiveCallFragment(outgoingActiveCallFragment);
    }

    private OutgoingActiveCallFragment injectOutgoingActiveCallFragment(
        OutgoingActiveCallFragment instance) {
      OutgoingActiveCallFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Adapts the session component's getCallInteractor accessor to the Provider interface so the
     * view-model factory can depend on it.
     */
    private static final class GetCallInteractorProvider implements Provider<CallInteractor> {
      private final CallSessionComponent callSessionComponent;

      GetCallInteractorProvider(CallSessionComponent callSessionComponent) {
        this.callSessionComponent = callSessionComponent;
      }

      @Override
      public CallInteractor get() {
        // If the session component returns null, a NullPointerException is thrown here rather than
        // a null interactor being passed into a view model.
        return Preconditions.checkNotNullFromComponent(callSessionComponent.getCallInteractor());
      }
    }
  }
}
