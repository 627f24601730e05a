/*
 * Hands out a new CallInteractorImpl on each get call through the no-argument constructor, while
 * create returns one shared factory that the holder class builds lazily.
 */
package com.dortevik.android.asl.sip.interactor;

import dagger.internal.Factory;

public final class CallInteractorImpl_Factory implements Factory<CallInteractorImpl> {
  @Override
  public CallInteractorImpl get() {
    return newInstance();
  }

  public static CallInteractorImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CallInteractorImpl newInstance() {
    return new CallInteractorImpl();
  }

  private static final class InstanceHolder {
    private static final CallInteractorImpl_Factory INSTANCE = new CallInteractorImpl_Factory();
  }
}
