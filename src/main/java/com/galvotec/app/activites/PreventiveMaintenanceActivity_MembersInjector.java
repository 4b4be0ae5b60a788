/*
 * Dagger members injector for PreventiveMaintenanceActivity. The component builds it once from
 * three providers, and each injectMembers call takes one instance from each and writes it into the
 * activity. apiManager and eventBus are fields the activity inherits, and they are set here along
 * with its own adapter.
 */
package com.galvotec.app.activites;

import com.galvotec.app.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills PreventiveMaintenanceActivity's injected fields by direct assignment, so those fields must
 * stay visible to this package.
 */
public final class PreventiveMaintenanceActivity_MembersInjector
    implements MembersInjector<PreventiveMaintenanceActivity> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<PreventiveMaintenanceAdapter> preventiveMaintenanceAdapterProvider;

  public PreventiveMaintenanceActivity_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PreventiveMaintenanceAdapter> preventiveMaintenanceAdapterProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.preventiveMaintenanceAdapterProvider = preventiveMaintenanceAdapterProvider;
  }

  public static MembersInjector<PreventiveMaintenanceActivity> create(
      Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider,
      Provider<PreventiveMaintenanceAdapter> preventiveMaintenanceAdapterProvider) {
    return new PreventiveMaintenanceActivity_MembersInjector(
        apiManagerProvider, eventBusProvider, preventiveMaintenanceAdapterProvider);
  }

  /**
   * Reads every provider on each call; with singleton bindings, every activity instance gets the
   * same ApiManager, EventBus and adapter.
   */
  @Override
  public void injectMembers(PreventiveMaintenanceActivity instance) {
    // A null target fails at once, before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.preventiveMaintenanceAdapter = preventiveMaintenanceAdapterProvider.get();
  }
}
