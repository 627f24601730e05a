/*
 * Dependency-free Dagger factory for IncomingCallViewModelImpl: one shared factory object, but a
 * new view model on every get.
 */
package com.dortevik.mobile.ui.v2.call.callincoming.viewmodel;

import dagger.internal.Factory;

public final class IncomingCallViewModelImpl_Factory implements Factory<IncomingCallViewModelImpl> {
  @Override
  public IncomingCallViewModelImpl get() {
    return newInstance();
  }

  public static IncomingCallViewModelImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IncomingCallViewModelImpl newInstance() {
    return new IncomingCallViewModelImpl();
  }

  /**
   * The holder class delays building the single factory until create() first touches it, and class
   * initialization ensures it is built only once.
   */
  private static final class InstanceHolder {
    private static final IncomingCallViewModelImpl_Factory INSTANCE = new IncomingCallViewModelImpl_Factory();
  }
}
