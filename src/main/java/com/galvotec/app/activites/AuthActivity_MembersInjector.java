/*
 * Dagger members injector for AuthActivity. It keeps one provider for each injected field, and
 * injectMembers fills each field with a fresh get from its provider. The null check replaces a
 * bare NullPointerException with a clear message.
 */
package com.galvotec.app.activites;

import com.galvotec.app.ApiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Fills the fields AuthActivity inherits from BaseActivity by direct assignment, so those fields
 * must stay visible to this package.
 */
public final class AuthActivity_MembersInjector implements MembersInjector<AuthActivity> {
  private final Provider<ApiManager> apiManagerProvider;

  private final Provider<EventBus> eventBusProvider;

  public AuthActivity_MembersInjector(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    this.apiManagerProvider = apiManagerProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static MembersInjector<AuthActivity> create(Provider<ApiManager> apiManagerProvider,
      Provider<EventBus> eventBusProvider) {
    return new AuthActivity_MembersInjector(apiManagerProvider, eventBusProvider);
  }

  @Override
  public void injectMembers(AuthActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked on every injection, so whether activities share one ApiManager or
    // EventBus depends on each provider's scope, not on this class.
    instance.apiManager = apiManagerProvider.get();
    instance.eventBus = eventBusProvider.get();
  }
}
