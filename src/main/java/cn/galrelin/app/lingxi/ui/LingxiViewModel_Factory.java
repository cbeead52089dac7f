/*
 * Builds LingxiViewModel objects for Dagger from five providers: the remote API, the auth store, a
 * kotlinx Json instance, the email account repository and a session event bus. The container calls
 * get(), which reads every provider and hands the values to newInstance(). newInstance() is the
 * only place that calls the view model constructor. create() only wraps the providers.
 */
package cn.galrelin.app.lingxi.ui;

import cn.galrelin.app.data.repository.EmailAccountRepository;
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;
import cn.galrelin.app.lingxi.data.remote.LingxiApi;
import cn.galrelin.app.lingxi.data.remote.SessionEventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

public final class LingxiViewModel_Factory implements Factory<LingxiViewModel> {
  private final Provider<LingxiApi> apiProvider;

  private final Provider<LingxiAuthStore> authStoreProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<EmailAccountRepository> emailAccountRepoProvider;

  private final Provider<SessionEventBus> sessionEventBusProvider;

  public LingxiViewModel_Factory(Provider<LingxiApi> apiProvider,
      Provider<LingxiAuthStore> authStoreProvider, Provider<Json> jsonProvider,
      Provider<EmailAccountRepository> emailAccountRepoProvider,
      Provider<SessionEventBus> sessionEventBusProvider) {
    this.apiProvider = apiProvider;
    this.authStoreProvider = authStoreProvider;
    this.jsonProvider = jsonProvider;
    this.emailAccountRepoProvider = emailAccountRepoProvider;
    this.sessionEventBusProvider = sessionEventBusProvider;
  }

  @Override
  public LingxiViewModel get() {
    // Each provider is queried once per call. A provider that hands out new objects therefore
    // gives each view model its own copy, while a scoped one shares it.
    return newInstance(apiProvider.get(), authStoreProvider.get(), jsonProvider.get(), emailAccountRepoProvider.get(), sessionEventBusProvider.get());
  }

  public static LingxiViewModel_Factory create(Provider<LingxiApi> apiProvider,
      Provider<LingxiAuthStore> authStoreProvider, Provider<Json> jsonProvider,
      Provider<EmailAccountRepository> emailAccountRepoProvider,
      Provider<SessionEventBus> sessionEventBusProvider) {
    return new LingxiViewModel_Factory(apiProvider, authStoreProvider, jsonProvider, emailAccountRepoProvider, sessionEventBusProvider);
  }

  /**
   * Arguments pass straight through in constructor order, with no checks. A null argument
   * therefore reaches the LingxiViewModel constructor unchanged.
   */
  public static LingxiViewModel newInstance(LingxiApi api, LingxiAuthStore authStore, Json json,
      EmailAccountRepository emailAccountRepo, SessionEventBus sessionEventBus) {
    return new LingxiViewModel(api, authStore, json, emailAccountRepo, sessionEventBus);
  }
}
