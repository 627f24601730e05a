package com.dortevik.mobile.di.app;

import android.app.Application;

import dagger.internal.Preconditions;

/**
 * Holds only static entry points for building the application graph.
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  public static AppComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements AppComponent.Factory {
    @Override
    public AppComponent create(Application application) {
      // A null application is rejected with a NullPointerException before the component is built.
      Preconditions.checkNotNull(application);
      return new AppComponentImpl(application);
    }
  }

  /**
   * The graph exposes no provision or inject methods, so nothing is held here.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    private AppComponentImpl(Application application) {

    }
  }
}
