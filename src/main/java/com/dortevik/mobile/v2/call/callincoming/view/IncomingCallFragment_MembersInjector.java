/*
 * Dagger members injector for IncomingCallFragment. injectMembers takes a ViewModelFactory from
 * the stored provider and writes it into the fragment's viewModelFactory field through the static
 * helper, which can also be called with a factory the caller supplies.
 */
package com.dortevik.mobile.v2.call.callincoming.view;

import com.dortevik.mobile.viewmodelutils.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallFragment_MembersInjector implements MembersInjector<IncomingCallFragment> {
    private final Provider<ViewModelFactory> viewModelFactoryProvider;

    public IncomingCallFragment_MembersInjector(
        Provider<ViewModelFactory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<IncomingCallFragment> create(
        Provider<ViewModelFactory> viewModelFactoryProvider) {
        return new IncomingCallFragment_MembersInjector(viewModelFactoryProvider);
    }

    @Override
    public void injectMembers(IncomingCallFragment instance) {
        // The provider is asked again on every injection, and any field value already set is
        // overwritten.
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static void injectViewModelFactory(IncomingCallFragment instance,
        ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
