/*
 * Creates call-session components. Each component holds a CallInteractor and a
 * CallNotificationController behind Dagger's DoubleCheck, so the first request for either builds
 * it and later requests on that component return the same object. Both factory() and create() go
 * through the private Factory, which only constructs a new component. Separate components do not
 * share instances.
 */
package com.dortevik.android.asl.v2.di.callsession;

import com.dortevik.android.asl.sip.CallNotificationController;
import com.dortevik.android.asl.sip.CallNotificationControllerImpl_Factory;
import com.dortevik.android.asl.sip.interactor.CallInteractor;
import com.dortevik.android.asl.sip.interactor.CallInteractorImpl_Factory;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerCallSessionComponent {
  private DaggerCallSessionComponent() {
  }

  public static CallSessionComponent.Factory factory() {
    return new Factory();
  }

  public static CallSessionComponent create() {
    return new Factory().create();
  }

  private static final class Factory implements CallSessionComponent.Factory {
    @Override
    public CallSessionComponent create() {
      return new CallSessionComponentImpl();
    }
  }

  private static final class CallSessionComponentImpl implements CallSessionComponent {
    private final CallSessionComponentImpl callSessionComponentImpl = this;

    private Provider<CallInteractor> bindCallInteractorProvider;

    private Provider<CallNotificationController> bindCallNotificationControllerProvider;

    private CallSessionComponentImpl() {

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck caches once per component instance. The raw Provider cast, with its unchecked
      // warning suppressed, lets the factory be stored in the interface-typed field.
      this.bindCallInteractorProvider = DoubleCheck.provider((Provider) CallInteractorImpl_Factory.create());
      this.bindCallNotificationControllerProvider = DoubleCheck.provider((Provider) CallNotificationControllerImpl_Factory.create());
    }

    @Override
    public CallInteractor getCallInteractor() {
      // Repeated calls return the instance that DoubleCheck cached on first use.
      return bindCallInteractorProvider.get();
    }

    @Override
    public CallNotificationController getCallNotificationController() {
      return bindCallNotificationControllerProvider.get();
    }
  }
}
