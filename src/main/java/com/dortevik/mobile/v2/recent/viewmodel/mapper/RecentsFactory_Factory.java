/*
 * Supplies RecentsFactory objects, which need no dependencies; get builds a new one per call,
 * while create returns one shared factory.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper;

import dagger.internal.Factory;

public final class RecentsFactory_Factory implements Factory<RecentsFactory> {
  @Override
  public RecentsFactory get() {
    return newInstance();
  }

  public static RecentsFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RecentsFactory newInstance() {
    return new RecentsFactory();
  }

  /**
   * Built on the first create call; JVM class initialisation runs once, so all callers share this
   * instance.
   */
  private static final class InstanceHolder {
    private static final RecentsFactory_Factory INSTANCE = new RecentsFactory_Factory();
  }
}
