/*
 * Writes an ApiManager and an EventBus into an InventoryFragment's fields, taking each from a
 * provider stored when create or the constructor runs. injectMembers is the only place either
 * provider is asked.
 */
package com.galvotec.app.fragments;

import com.galvotec.app.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class InventoryFragment_MembersInjector implements MembersInjector<InventoryFragment> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public InventoryFragment_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<InventoryFragment> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    return new InventoryFragment_MembersInjector(apiManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(InventoryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injecting the same fragment again calls each provider again and replaces both fields with
    // whatever they return.
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
