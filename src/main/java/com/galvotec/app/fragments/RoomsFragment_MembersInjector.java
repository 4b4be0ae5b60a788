/*
 * Injects a RoomsFragment with three values, apiManager, eventBus and roomAdapter, each taken from
 * its own provider stored by create or the constructor. injectMembers rejects null, then asks the
 * providers in that order and writes each result into the fragment.
 */
package com.galvotec.app.fragments;

import com.galvotec.app.ApiManager;
import com.galvotec.app.adapters.RoomsAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class RoomsFragment_MembersInjector implements MembersInjector<RoomsFragment> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  /**
   * Supplies the RoomsAdapter written to the fragment's roomAdapter field; it is asked last, after
   * apiManager and eventBus.
   */
  private final Provider<RoomsAdapter> roomAdapterProvider;

  public RoomsFragment_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider, Provider<RoomsAdapter> roomAdapterProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
    this.roomAdapterProvider = roomAdapterProvider;
  }

  public static MembersInjector<RoomsFragment> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider, Provider<RoomsAdapter> roomAdapterProvider) {
    return new RoomsFragment_MembersInjector(apiManagerProvider, eventBusProvider, roomAdapterProvider);
  }

  @Override
  public void injectMembers(RoomsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
    // If an earlier provider throws, this one is never asked and roomAdapter keeps its previous
    // value.
    instance.roomAdapter = roomAdapterProvider.get();
  }
}
