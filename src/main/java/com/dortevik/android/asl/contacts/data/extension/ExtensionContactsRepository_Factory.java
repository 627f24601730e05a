/*
 * Creates ExtensionContactsRepository objects, which take no dependencies, so create returns one
 * shared factory from InstanceHolder.
 */
package com.dortevik.android.asl.contacts.data.extension;

import dagger.internal.Factory;

public final class ExtensionContactsRepository_Factory implements Factory<ExtensionContactsRepository> {
  @Override
  public ExtensionContactsRepository get() {
    return newInstance();
  }

  public static ExtensionContactsRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * get delegates here, and each call returns a distinct repository.
   */
  public static ExtensionContactsRepository newInstance() {
    return new ExtensionContactsRepository();
  }

  private static final class InstanceHolder {
    private static final ExtensionContactsRepository_Factory INSTANCE = new ExtensionContactsRepository_Factory();
  }
}
