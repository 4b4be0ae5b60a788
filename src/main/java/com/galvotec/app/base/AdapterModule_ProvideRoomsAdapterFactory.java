/*
 * Factory for RoomsAdapter, combining AdapterModule with the EventBus provider.
 */
package com.galvotec.app.base;

import com.galvotec.app.adapters.RoomsAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls the module's provides method on every get; the component wraps this factory in
 * DoubleCheck, so the method runs once.
 */
public final class AdapterModule_ProvideRoomsAdapterFactory implements Factory<RoomsAdapter> {
  private final AdapterModule module;

  private final Provider<EventBus> eventBusProvider;

  public AdapterModule_ProvideRoomsAdapterFactory(
      AdapterModule module, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Asks the bus provider, then builds through the module. A null result throws here rather than
   * at the field that receives it.
   */
  @Override
  public RoomsAdapter get() {
    return Preconditions.checkNotNull(
        module.provideRoomsAdapter(eventBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses to build this factory.
   */
  public static Factory<RoomsAdapter> create(
      AdapterModule module, Provider<EventBus> eventBusProvider) {
    return new AdapterModule_ProvideRoomsAdapterFactory(module, eventBusProvider);
  }
}
