/*
 * Wires the call screen's dependency graph. factory() returns a Factory that wraps a
 * CallSessionComponent in CallActivityComponentImpl, whose constructor builds every provider once.
 * The inject methods then fill the activity, the transfer dialogs and the transfer fragments from
 * those providers. Five view model types are registered by class in a map that feeds one shared
 * ViewModelFactory. A single CallRouter is shared by the activity and the view models built with
 * it, while call interactors are fetched from the session component on each request.
 */
package com.dortevik.mobile.di.call;

import androidx.lifecycle.ViewModel;

import com.dortevik.android.asl.sip.interactor.CallInteractor;
import com.dortevik.android.asl.v2.di.callsession.CallSessionComponent;
import com.dortevik.mobile.di.app.BaseRouterImpl_Factory;
import com.dortevik.mobile.v2.call.CallActivity;
import com.dortevik.mobile.v2.call.CallActivity_MembersInjector;
import com.dortevik.mobile.v2.call.CallRouter;
import com.dortevik.mobile.v2.call.CallRouter_Factory;
import com.dortevik.mobile.v2.call.CallViewModel;
import com.dortevik.mobile.v2.call.CallViewModel_Factory;
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialog;
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialogViewModelImpl;
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialogViewModelImpl_Factory;
import com.dortevik.mobile.v2.call.calltransfer.CallTransferDialog_MembersInjector;
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialog;
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialogViewModelImpl;
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialogViewModelImpl_Factory;
import com.dortevik.mobile.v2.call.calltransfer.attendedtransfer.AttendedTransferDialog_MembersInjector;
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment;
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment_MembersInjector;
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.ContactPickerViewModelImpl;
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.ContactPickerViewModelImpl_Factory;
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadFragment;
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadFragment_MembersInjector;
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadViewModelImpl;
import com.dortevik.mobile.v2.call.calltransfer.transferdialpad.TransferDialpadViewModelImpl_Factory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory;
import com.dortevik.mobile.viewmodelutils.ViewModelFactory_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerCallActivityComponent {
  private DaggerCallActivityComponent() {
  }

  public static CallActivityComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements CallActivityComponent.Factory {
    @Override
    public CallActivityComponent create(CallSessionComponent callSessionComponent) {
      // Fails with NullPointerException on a null session component before any provider is built.
      Preconditions.checkNotNull(callSessionComponent);
      return new CallActivityComponentImpl(callSessionComponent);
    }
  }

  private static final class CallActivityComponentImpl implements CallActivityComponent {
    private final CallActivityComponentImpl callActivityComponentImpl = this;

    /**
     * Wrapped in DoubleCheck, so one CallRouter instance serves this whole component. The
     * activity, CallViewModel, ContactPickerViewModelImpl and TransferDialpadViewModelImpl all
     * receive the same router.
     */
    private Provider<CallRouter> callRouterProvider;

    /**
     * Unscoped, like the four transfer view model providers, so each get builds a new view model.
     */
    private Provider<CallViewModel> callViewModelProvider;

    /**
     * Asks the session component on every get rather than holding a single interactor.
     */
    private Provider<CallInteractor> getCallInteractorProvider;

    private Provider<CallTransferDialogViewModelImpl> callTransferDialogViewModelImplProvider;

    private Provider<AttendedTransferDialogViewModelImpl> attendedTransferDialogViewModelImplProvider;

    private Provider<ContactPickerViewModelImpl> contactPickerViewModelImplProvider;

    private Provider<TransferDialpadViewModelImpl> transferDialpadViewModelImplProvider;

    /**
     * Maps each view model class to the provider that builds it; this map is the only input to the
     * ViewModelFactory.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    /**
     * SingleCheck keeps the first ViewModelFactory built, so every injected screen gets the same
     * factory.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    private CallActivityComponentImpl(CallSessionComponent callSessionComponent) {

      initialize(callSessionComponent);
    }

    /**
     * Order matters. Each provider is handed providers already stored in fields, so the router and
     * interactor providers come first, the map follows the five view model providers, and the
     * ViewModelFactory comes last. Moving a line earlier would pass a null provider.
     */
    private void initialize(final CallSessionComponent callSessionComponent) {
      this.callRouterProvider = DoubleCheck.provider(CallRouter_Factory.create(BaseRouterImpl_Factory.create()));
      this.callViewModelProvider = CallViewModel_Factory.create(callRouterProvider);
      this.getCallInteractorProvider = new GetCallInteractorProvider(callSessionComponent);
      this.callTransferDialogViewModelImplProvider = CallTransferDialogViewModelImpl_Factory.create(getCallInteractorProvider);
      this.attendedTransferDialogViewModelImplProvider = AttendedTransferDialogViewModelImpl_Factory.create(getCallInteractorProvider);
      this.contactPickerViewModelImplProvider = ContactPickerViewModelImpl_Factory.create(getCallInteractorProvider, callRouterProvider);
      this.transferDialpadViewModelImplProvider = TransferDialpadViewModelImpl_Factory.create(callRouterProvider, getCallInteractorProvider);
      // builder(5) sizes the map for exactly the five entries put. The raw Provider casts let each
      // typed provider sit under the shared Provider<ViewModel> value type.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(5).put(CallViewModel.class, (Provider) callViewModelProvider).put(CallTransferDialogViewModelImpl.class, (Provider) callTransferDialogViewModelImplProvider).put(AttendedTransferDialogViewModelImpl.class, (Provider) attendedTransferDialogViewModelImplProvider).put(ContactPickerViewModelImpl.class, (Provider) contactPickerViewModelImplProvider).put(TransferDialpadViewModelImpl.class, (Provider) transferDialpadViewModelImplProvider).build();
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    }

    @Override
    public void inject(CallActivity activity) {
      injectCallActivity(activity);
    }

    @Override
    public void inject(TransferDialpadFragment transferDialpadFragment) {
      injectTransferDialpadFragment(transferDialpadFragment);
    }

    @Override
    public void inject(CallRouterContactPickerFragment callRouterContactPickerFragment) {
      injectCallRouterContactPickerFragment(callRouterContactPickerFragment);
    }

    @Override
    public void inject(CallTransferDialog callTransferDialog) {
      injectCallTransferDialog(callTransferDialog);
    }

    @Override
    public void inject(AttendedTransferDialog attendedTransferDialog) {
      injectAttendedTransferDialog(attendedTransferDialog);
    }

    private CallActivity injectCallActivity(CallActivity instance) {
      // Both values come from scoped providers, so injecting again reuses the same factory and
      // router instances.
      CallActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      CallActivity_MembersInjector.injectCallRouter(instance, callRouterProvider.get());
      return instance;
    }

    private TransferDialpadFragment injectTransferDialpadFragment(TransferDialpadFragment instance) {
      // The fragments and dialogs receive only the shared ViewModelFactory, not the router.
      TransferDialpadFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private CallRouterContactPickerFragment injectCallRouterContactPickerFragment(
        CallRouterContactPickerFragment instance) {
      CallRouterContactPickerFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private CallTransferDialog injectCallTransferDialog(CallTransferDialog instance) {
      CallTransferDialog_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private AttendedTransferDialog injectAttendedTransferDialog(AttendedTransferDialog instance) {
      AttendedTransferDialog_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Adapts the session component's getCallInteractor to a Provider, so the view model factories
     * can take it like any other dependency.
     */
    private static final class GetCallInteractorProvider implements Provider<CallInteractor> {
      private final CallSessionComponent callSessionComponent;

      GetCallInteractorProvider(CallSessionComponent callSessionComponent) {
        this.callSessionComponent = callSessionComponent;
      }

      @Override
      public CallInteractor get() {
        // Throws NullPointerException if the session component returns null, instead of passing
        // null into a view model.
        return Preconditions.checkNotNullFromComponent(callSessionComponent.getCallInteractor());
      }
    }
  }
}
