/*
 * Holds no state. create always returns the one shared INSTANCE, while get and newInstance build a
 * fresh LocalModelsMapperImpl on every call.
 */
package com.dortevik.android.asl.bookcontacts.mappers;

import dagger.internal.Factory;

public final class LocalModelsMapperImpl_Factory implements Factory<LocalModelsMapperImpl> {
  private static final LocalModelsMapperImpl_Factory INSTANCE = new LocalModelsMapperImpl_Factory();

  @Override
  public LocalModelsMapperImpl get() {
    return newInstance();
  }

  public static LocalModelsMapperImpl_Factory create() {
    return INSTANCE;
  }

  public static LocalModelsMapperImpl newInstance() {
    return new LocalModelsMapperImpl();
  }
}
