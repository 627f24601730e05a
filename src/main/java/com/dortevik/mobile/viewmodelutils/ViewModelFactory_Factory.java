/*
 * Dagger's factory for ViewModelFactory: it holds a provider of the class-to-provider map and
 * passes the map to the constructor through newInstance.
 */
package com.dortevik.mobile.viewmodelutils;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
  /**
   * Maps each ViewModel class to the provider that builds it.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider;

  public ViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
    this.viewModelsProvider = viewModelsProvider;
  }

  @Override
  public ViewModelFactory get() {
    // Every call asks the provider for the map again and builds a new ViewModelFactory; this
    // factory keeps no instance itself.
    return newInstance(viewModelsProvider.get());
  }

  /**
   * create and newInstance let a caller build the factory, or a ViewModelFactory from a map it
   * already has, without an instance.
   */
  public static ViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelsProvider) {
    return new ViewModelFactory_Factory(viewModelsProvider);
  }

  public static ViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels) {
    return new ViewModelFactory(viewModels);
  }
}
