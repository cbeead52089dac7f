/*
 * Constructs TokenAuthenticator objects from three dependencies, each obtained through its own
 * Provider: the auth store, a kotlinx Json instance and the SessionEventBus. get() resolves all
 * three in that order and hands them to newInstance, which passes them to the constructor in the
 * same order. create() and the public constructor only store the providers.
 */
package cn.galrelin.app.lingxi.data.remote;

import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<LingxiAuthStore> authStoreProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<SessionEventBus> sessionEventBusProvider;

  public TokenAuthenticator_Factory(Provider<LingxiAuthStore> authStoreProvider,
      Provider<Json> jsonProvider, Provider<SessionEventBus> sessionEventBusProvider) {
    this.authStoreProvider = authStoreProvider;
    this.jsonProvider = jsonProvider;
    this.sessionEventBusProvider = sessionEventBusProvider;
  }

  @Override
  public TokenAuthenticator get() {
    // Every call builds a new authenticator, and nothing here caches it.
    return newInstance(authStoreProvider.get(), jsonProvider.get(), sessionEventBusProvider.get());
  }

  public static TokenAuthenticator_Factory create(Provider<LingxiAuthStore> authStoreProvider,
      Provider<Json> jsonProvider, Provider<SessionEventBus> sessionEventBusProvider) {
    return new TokenAuthenticator_Factory(authStoreProvider, jsonProvider, sessionEventBusProvider);
  }

  public static TokenAuthenticator newInstance(LingxiAuthStore authStore, Json json,
      SessionEventBus sessionEventBus) {
    return new TokenAuthenticator(authStore, json, sessionEventBus);
  }
}
