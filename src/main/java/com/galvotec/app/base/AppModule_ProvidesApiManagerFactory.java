/*
 * Factory for ApiManager, combining AppModule with the EventBus provider.
 */
package com.galvotec.app.base;

import com.galvotec.app.ApiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls the module's provides method on every get; the component wraps this factory in
 * DoubleCheck, so the method runs once.
 */
public final class AppModule_ProvidesApiManagerFactory implements Factory<ApiManager> {
  private final AppModule module;

  private final Provider<EventBus> eventBusProvider;

  public AppModule_ProvidesApiManagerFactory(
      AppModule module, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Asks the bus provider first, then builds through the module. A null result throws here with
   * the message below.
   */
  @Override
  public ApiManager get() {
    return Preconditions.checkNotNull(
        module.providesApiManager(eventBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses to build this factory.
   */
  public static Factory<ApiManager> create(
      AppModule module, Provider<EventBus> eventBusProvider) {
    return new AppModule_ProvidesApiManagerFactory(module, eventBusProvider);
  }
}
