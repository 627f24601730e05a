/*
 * Creates CallLogsInteractorImpl objects, which need no inputs, through a single shared factory.
 */
package com.dortevik.android.asl.calllogs;

import dagger.internal.Factory;

public final class CallLogsInteractorImpl_Factory implements Factory<CallLogsInteractorImpl> {
  @Override
  public CallLogsInteractorImpl get() {
    return newInstance();
  }

  public static CallLogsInteractorImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CallLogsInteractorImpl newInstance() {
    return new CallLogsInteractorImpl();
  }

  /**
   * The nested holder class delays building the shared factory until create first reads it, and
   * JVM class initialization runs that step only once.
   */
  private static final class InstanceHolder {
    private static final CallLogsInteractorImpl_Factory INSTANCE = new CallLogsInteractorImpl_Factory();
  }
}
