/*
 * Writes ApiManager and EventBus into App when App.onCreate calls component.inject(this).
 */
package com.galvotec.app.base;

import com.galvotec.app.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills App's injected fields by direct assignment, so those fields must stay visible to this
 * package.
 */
public final class App_MembersInjector implements MembersInjector<App> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public App_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<App> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    return new App_MembersInjector(apiManagerProvider, eventBusProvider);
  }

  /**
   * Runs before App registers apiManager on eventBus. Both fields are lateinit, so that
   * registration throws if this has not run.
   */
  @Override
  public void injectMembers(App instance) {
    // A null App is rejected before either provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
