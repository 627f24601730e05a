/*
 * Builds ResourceUtilsImpl objects for Dagger. get asks the stored provider for a Context and
 * passes it to the constructor through newInstance.
 */
package com.dortevik.mobile.utilities.resource;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ResourceUtilsImpl_Factory implements Factory<ResourceUtilsImpl> {
  private final Provider<Context> appContextProvider;

  public ResourceUtilsImpl_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ResourceUtilsImpl get() {
    // The provider is read on every call and a new ResourceUtilsImpl is built each time, so this
    // factory caches nothing.
    return newInstance(appContextProvider.get());
  }

  public static ResourceUtilsImpl_Factory create(Provider<Context> appContextProvider) {
    return new ResourceUtilsImpl_Factory(appContextProvider);
  }

  public static ResourceUtilsImpl newInstance(Context appContext) {
    return new ResourceUtilsImpl(appContext);
  }
}
