/*
 * Factory for AppModule's EventBus binding.
 */
package com.galvotec.app.base;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module's provides method on every get; the component wraps this factory in
 * DoubleCheck, so the method runs once.
 */
public final class AppModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final AppModule module;

  public AppModule_ProvideEventBusFactory(AppModule module) {
    this.module = module;
  }

  /**
   * Asks the module on every call. EventBus.getDefault returns the one process-wide bus, so
   * repeated calls give the same instance.
   */
  @Override
  public EventBus get() {
    return Preconditions.checkNotNull(
        module.provideEventBus(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses to build this factory.
   */
  public static Factory<EventBus> create(AppModule module) {
    return new AppModule_ProvideEventBusFactory(module);
  }
}
