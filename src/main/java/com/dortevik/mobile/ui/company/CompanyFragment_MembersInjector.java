/*
 * Sets the callTransferInteractor field of a CompanyFragment from a Provider that the injector
 * keeps. injectMembers asks the provider for a value and hands it to the static helper, which
 * assigns the field directly, so that field must stay non-private and reachable from this package.
 */
package com.dortevik.mobile.ui.company;

import com.dortevik.android.asl.v2.interactor.CallTransferInteractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CompanyFragment_MembersInjector implements MembersInjector<CompanyFragment> {
    private final Provider<CallTransferInteractor> callTransferInteractorProvider;

    public CompanyFragment_MembersInjector(Provider<CallTransferInteractor> callTransferInteractorProvider) {
        this.callTransferInteractorProvider = callTransferInteractorProvider;
    }

    public static MembersInjector<CompanyFragment> create(
            Provider<CallTransferInteractor> callTransferInteractorProvider) {
        return new CompanyFragment_MembersInjector(callTransferInteractorProvider);
    }

    @Override
    public void injectMembers(CompanyFragment instance) {
        // Calls the provider on each injection, so whether fragments share one interactor depends
        // on that provider.
        injectCallTransferInteractor(instance, callTransferInteractorProvider.get());
    }

    public static void injectCallTransferInteractor(CompanyFragment instance, CallTransferInteractor callTransferInteractor) {
        instance.callTransferInteractor = callTransferInteractor;
    }
}
