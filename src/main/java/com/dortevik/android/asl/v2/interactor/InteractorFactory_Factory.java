/*
 * Provides InteractorFactory instances for dependency injection: create returns one shared factory
 * held lazily by InstanceHolder, while get and newInstance construct a new InteractorFactory on
 * every call.
 */
package com.dortevik.android.asl.v2.interactor;

import dagger.internal.Factory;

public final class InteractorFactory_Factory implements Factory<InteractorFactory> {
  @Override
  public InteractorFactory get() {
    return newInstance();
  }

  public static InteractorFactory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InteractorFactory newInstance() {
    return new InteractorFactory();
  }

  private static final class InstanceHolder {
    private static final InteractorFactory_Factory INSTANCE = new InteractorFactory_Factory();
  }
}
