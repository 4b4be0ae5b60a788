/*
 * Supplies a BaseFragment's apiManager and eventBus by asking two stored providers, once each,
 * whenever injectMembers is called; create and the constructor only keep the providers.
 */
package com.galvotec.app.fragments;

import com.galvotec.app.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public BaseFragment_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    return new BaseFragment_MembersInjector(apiManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The assignments run in order, so if the event bus provider throws, apiManager is already set
    // and eventBus keeps its previous value.
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
