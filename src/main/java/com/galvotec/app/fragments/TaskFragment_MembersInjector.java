/*
 * Injects a TaskFragment with apiManager, eventBus and taskAdapter, drawing each from a provider
 * stored when create or the constructor runs. injectMembers throws on null, then fetches and
 * assigns the three values in that order.
 */
package com.galvotec.app.fragments;

import com.galvotec.app.ApiManager;
import com.galvotec.app.adapters.TasksAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class TaskFragment_MembersInjector implements MembersInjector<TaskFragment> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Source of the TasksAdapter placed in the fragment's taskAdapter field; it is requested only
   * after the other two providers succeed.
   */
  private final Provider<TasksAdapter> taskAdapterProvider;

  public TaskFragment_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider, Provider<TasksAdapter> taskAdapterProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.taskAdapterProvider = taskAdapterProvider;
  }

  public static MembersInjector<TaskFragment> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider, Provider<TasksAdapter> taskAdapterProvider) {
    return new TaskFragment_MembersInjector(apiManagerProvider, eventBusProvider, taskAdapterProvider);
  }

  @Override
  public void injectMembers(TaskFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    // Assigning the adapter directly requires taskAdapter to be visible within this package, like
    // the other two fields.
    instance.taskAdapter = taskAdapterProvider.get();
  }
}
