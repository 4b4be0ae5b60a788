/*
 * Fills a MaintenanceFragment's apiManager and eventBus from providers given to create, which only
 * passes them to the constructor. injectMembers asks each provider once per call and writes the
 * results straight into the fragment's fields.
 */
package com.galvotec.app.fragments;

import com.galvotec.app.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class MaintenanceFragment_MembersInjector implements MembersInjector<MaintenanceFragment> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public MaintenanceFragment_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<MaintenanceFragment> create(
      Provider<ApiManager> apiManagerProvider, Provider<EventBus> eventBusProvider) {
    return new MaintenanceFragment_MembersInjector(apiManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(MaintenanceFragment instance) {
    // Throwing before any provider call keeps a null target from triggering work inside either
    // provider; the exception carries a fixed message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
