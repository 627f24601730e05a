/*
 * Holds no state. create always returns the one shared INSTANCE, while get and newInstance build a
 * fresh RemoteModelsMapperImpl on every call.
 */
package com.dortevik.android.asl.bookcontacts.mappers;

import dagger.internal.Factory;

public final class RemoteModelsMapperImpl_Factory implements Factory<RemoteModelsMapperImpl> {
  private static final RemoteModelsMapperImpl_Factory INSTANCE = new RemoteModelsMapperImpl_Factory();

  @Override
  public RemoteModelsMapperImpl get() {
    return newInstance();
  }

  public static RemoteModelsMapperImpl_Factory create() {
    return INSTANCE;
  }

  public static RemoteModelsMapperImpl newInstance() {
    return new RemoteModelsMapperImpl();
  }
}
