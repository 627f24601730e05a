/*
 * Creates CallflowDataSourceImpl objects, which need no dependencies. For that reason create
 * returns one shared factory held in InstanceHolder, while get still builds a new data source on
 * each call.
 */
package com.dortevik.android.asl.callflows.apis;

import dagger.internal.Factory;

public final class CallflowDataSourceImpl_Factory implements Factory<CallflowDataSourceImpl> {
  @Override
  public CallflowDataSourceImpl get() {
    return newInstance();
  }

  public static CallflowDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CallflowDataSourceImpl newInstance() {
    return new CallflowDataSourceImpl();
  }

  private static final class InstanceHolder {
    private static final CallflowDataSourceImpl_Factory INSTANCE = new CallflowDataSourceImpl_Factory();
  }
}
