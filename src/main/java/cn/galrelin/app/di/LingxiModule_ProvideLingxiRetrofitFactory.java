/*
 * Dagger factory for the Retrofit binding. get() draws a client and a Json from its providers and
 * passes them to the static provideLingxiRetrofit, which calls LingxiModule and throws if it
 * yields null.
 */
package cn.galrelin.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class LingxiModule_ProvideLingxiRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public LingxiModule_ProvideLingxiRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    // Passes the client first and then the Json, matching the module's parameter order, and asks
    // both providers afresh on each call.
    return provideLingxiRetrofit(clientProvider.get(), jsonProvider.get());
  }

  public static LingxiModule_ProvideLingxiRetrofitFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new LingxiModule_ProvideLingxiRetrofitFactory(clientProvider, jsonProvider);
  }

  public static Retrofit provideLingxiRetrofit(OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(LingxiModule.INSTANCE.provideLingxiRetrofit(client, json));
  }
}
