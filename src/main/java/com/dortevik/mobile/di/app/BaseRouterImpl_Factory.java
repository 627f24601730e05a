/*
 * Supplies BaseRouterImpl objects to the dependency graph.
 */
package com.dortevik.mobile.di.app;

import dagger.internal.Factory;

public final class BaseRouterImpl_Factory implements Factory<BaseRouterImpl> {
  @Override
  public BaseRouterImpl get() {
    return newInstance();
  }

  /**
   * Returns one shared factory, created lazily through the holder class.
   */
  public static BaseRouterImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Builds a new BaseRouterImpl on every call.
   */
  public static BaseRouterImpl newInstance() {
    return new BaseRouterImpl();
  }

  private static final class InstanceHolder {
    private static final BaseRouterImpl_Factory INSTANCE = new BaseRouterImpl_Factory();
  }
}
