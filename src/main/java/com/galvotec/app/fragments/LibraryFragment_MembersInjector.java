/*
 * Hands a LibraryFragment its apiManager and eventBus by calling the stored providers inside
 * injectMembers, after checking that the instance is not null. The providers are fixed once create
 * or the constructor stores them.
 */
package com.galvotec.app.fragments;

import com.galvotec.app.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class LibraryFragment_MembersInjector implements MembersInjector<LibraryFragment> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public LibraryFragment_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<LibraryFragment> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    return new LibraryFragment_MembersInjector(apiManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(LibraryFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // apiManager is set before eventBus is requested, so a failure in the second provider leaves
    // the fragment half injected.
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
