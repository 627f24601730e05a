/*
 * Wires the parking-slots dialog on top of a call session. The factory takes the call-session
 * component, and inject sets the dialog's ViewModelFactory. That factory creates
 * ParkingSlotsDialogViewModelImpl through a one-entry class map, and each new view model gets the
 * call interactor fetched from the session component at creation time via a small adapter
 * provider.
 */
package com.dortevik.mobile.di.call.parking;

import androidx.lifecycle.ViewModel;

import com.dortevik.android.asl.sip.interactor.CallInteractor;
import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent;
import com.dortevik.mobile.ui.parkingslots.view.ParkingSlotsFragmentDialog;
import com.dortevik.mobile.ui.parkingslots.view.ParkingSlotsFragmentDialog_MembersInjector;
import com.dortevik.mobile.ui.parkingslots.viewmodel.ParkingSlotsDialogViewModelImpl;
import com.dortevik.mobile.ui.parkingslots.viewmodel.ParkingSlotsDialogViewModelImpl_Factory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory_Factory;

import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerParkingSlotsComponent {
  private DaggerParkingSlotsComponent() {
  }

  public static ParkingSlotsComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements ParkingSlotsComponent.Factory {
    @Override
    public ParkingSlotsComponent create(CallSessionComponent callSessionComponent) {
      // A null session component is rejected with a NullPointerException before the component
      // exists.
      Preconditions.checkNotNull(callSessionComponent);
      return new ParkingSlotsComponentImpl(callSessionComponent);
    }
  }

  private static final class ParkingSlotsComponentImpl implements ParkingSlotsComponent {
    private final ParkingSlotsComponentImpl parkingSlotsComponentImpl = this;

    private Provider<CallInteractor> getCallInteractorProvider;

    private Provider<ParkingSlotsDialogViewModelImpl> parkingSlotsDialogViewModelImplProvider;

    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    private Provider<ViewModelFactory> viewModelFactoryProvider;

    private ParkingSlotsComponentImpl(CallSessionComponent callSessionComponent) {

      initialize(callSessionComponent);
    }

    private void initialize(final CallSessionComponent callSessionComponent) {
      // The session component is captured once here. Every later interactor lookup goes back to
      // it, with no caching in this component.
      this.getCallInteractorProvider = new GetCallInteractorProvider(callSessionComponent);
      // This view-model provider is not memoized, so each get builds a new dialog view model with
      // a freshly fetched interactor.
      this.parkingSlotsDialogViewModelImplProvider = ParkingSlotsDialogViewModelImpl_Factory.create(getCallInteractorProvider);
      // Expected size 1 matches the single put, and the view-model provider must already be
      // assigned because the map stores the reference it is given now.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1)
          .put(ParkingSlotsDialogViewModelImpl.class, (Provider) parkingSlotsDialogViewModelImplProvider)
          .build();
      // SingleCheck memoizes the factory without a lock, so repeated injections of the dialog
      // normally share one ViewModelFactory.
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    @Override
    public void inject(ParkingSlotsFragmentDialog parkingSlotsFragmentDialog) {
      injectParkingSlotsFragmentDialog(parkingSlotsFragmentDialog);
    }

    private ParkingSlotsFragmentDialog injectParkingSlotsFragmentDialog(
        ParkingSlotsFragmentDialog instance) {
      // The dialog's field is filled from the cached factory. The view model itself is created
      // only when the factory is later asked for it.
      ParkingSlotsFragmentDialog_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Turns the session component's getCallInteractor accessor into a Provider that the view-model
     * factory can call.
     */
    private static final class GetCallInteractorProvider implements Provider<CallInteractor> {
      private final CallSessionComponent callSessionComponent;

      GetCallInteractorProvider(CallSessionComponent callSessionComponent) {
        this.callSessionComponent = callSessionComponent;
      }

      @Override
      public CallInteractor get() {
        // A null result from the session component is turned into a NullPointerException here, so
        // view models never receive a null interactor.
        return Preconditions.checkNotNullFromComponent(callSessionComponent.getCallInteractor());
      }
    }
  }
}
