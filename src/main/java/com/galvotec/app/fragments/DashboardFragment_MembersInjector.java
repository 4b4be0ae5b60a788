/*
 * Populates a DashboardFragment's apiManager and eventBus from two providers kept in final fields.
 * Nothing is fetched at construction, only when injectMembers receives the fragment.
 */
package com.galvotec.app.fragments;

import com.galvotec.app.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class DashboardFragment_MembersInjector implements MembersInjector<DashboardFragment> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public DashboardFragment_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<DashboardFragment> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    return new DashboardFragment_MembersInjector(apiManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(DashboardFragment instance) {
    // Rejecting null first means neither provider is called for a missing target; a non-null
    // fragment has both fields overwritten, including on repeated calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
