/*
 * Factory for PreventiveMaintenanceAdapter, built once by the component from the module and the
 * EventBus provider.
 */
package com.galvotec.app.base;

import com.galvotec.app.activites.PreventiveMaintenanceAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls the module's provides method on every get; the component wraps this factory in
 * DoubleCheck, so the method runs once.
 */
public final class AdapterModule_ProvidePreventiveMaintenanceAdapterFactory
    implements Factory<PreventiveMaintenanceAdapter> {
  private final AdapterModule module;

  private final Provider<EventBus> eventBusProvider;

  public AdapterModule_ProvidePreventiveMaintenanceAdapterFactory(
      AdapterModule module, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Reads the bus provider on every call, so the adapter always gets the singleton bus. A null
   * from the module throws NullPointerException with the message below.
   */
  @Override
  public PreventiveMaintenanceAdapter get() {
    return Preconditions.checkNotNull(
        module.providePreventiveMaintenanceAdapter(eventBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses to build this factory.
   */
  public static Factory<PreventiveMaintenanceAdapter> create(
      AdapterModule module, Provider<EventBus> eventBusProvider) {
    return new AdapterModule_ProvidePreventiveMaintenanceAdapterFactory(module, eventBusProvider);
  }
}
