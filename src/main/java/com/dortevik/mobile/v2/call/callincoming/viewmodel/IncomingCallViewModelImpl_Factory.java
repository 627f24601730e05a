/*
 * Supplies IncomingCallViewModelImpl objects to Dagger, and because the view model takes no
 * dependencies, get() builds a new one on every call.
 */
package com.dortevik.mobile.v2.call.callincoming.viewmodel;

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
   * Java loads this holder class only on the first create() call, so one shared factory is built
   * lazily with no explicit locking.
   */
  private static final class InstanceHolder {
    private static final IncomingCallViewModelImpl_Factory INSTANCE = new IncomingCallViewModelImpl_Factory();
  }
}
