/*
 * Factory for TasksAdapter, combining AdapterModule with the EventBus provider.
 */
package com.galvotec.app.base;

import com.galvotec.app.adapters.TasksAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls the module's provides method on every get; the component wraps this factory in
 * DoubleCheck, so the method runs once.
 */
public final class AdapterModule_ProvideTasksAdapterFactory implements Factory<TasksAdapter> {
  private final AdapterModule module;

  private final Provider<EventBus> eventBusProvider;

  public AdapterModule_ProvideTasksAdapterFactory(
      AdapterModule module, Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Asks the bus provider, then builds through the module. A null result throws here rather than
   * at the field that receives it.
   */
  @Override
  public TasksAdapter get() {
    return Preconditions.checkNotNull(
        module.provideTasksAdapter(eventBusProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point the component uses to build this factory.
   */
  public static Factory<TasksAdapter> create(
      AdapterModule module, Provider<EventBus> eventBusProvider) {
    return new AdapterModule_ProvideTasksAdapterFactory(module, eventBusProvider);
  }
}
