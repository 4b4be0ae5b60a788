/*
 * Writes the shared ApiManager, EventBus and TasksAdapter into a SummaryActivity when the
 * component's inject(summaryActivity) is called.
 */
package com.galvotec.app.activites;

import com.galvotec.app.ApiManager;
import com.galvotec.app.adapters.TasksAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills SummaryActivity's injected fields by direct assignment, so those fields must stay visible
 * to this package.
 */
public final class SummaryActivity_MembersInjector implements MembersInjector<SummaryActivity> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  private final Provider<TasksAdapter> taskAdapterProvider;

  public SummaryActivity_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider, Provider<TasksAdapter> taskAdapterProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.taskAdapterProvider = taskAdapterProvider;
  }

  public static MembersInjector<SummaryActivity> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider, Provider<TasksAdapter> taskAdapterProvider) {
    return new SummaryActivity_MembersInjector(
        apiManagerProvider, eventBusProvider, taskAdapterProvider);
  }

  /**
   * Reads all three providers on each call. TasksAdapter is a singleton in AdapterModule, so every
   * SummaryActivity, and any other class given TasksAdapter, holds the same instance and its data.
   */
  @Override
  public void injectMembers(SummaryActivity instance) {
    // Rejects a null target before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.taskAdapter = taskAdapterProvider.get();
  }
}
