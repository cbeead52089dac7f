/*
 * Dagger factory for the LingxiApi binding. get() takes a Retrofit from its provider and passes it
 * to the static provideLingxiApi, which calls LingxiModule and throws if the module returns null.
 */
package cn.galrelin.app.di;

import cn.galrelin.app.lingxi.data.remote.LingxiApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LingxiModule_ProvideLingxiApiFactory implements Factory<LingxiApi> {
  private final Provider<Retrofit> retrofitProvider;

  public LingxiModule_ProvideLingxiApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LingxiApi get() {
    // Asks the Retrofit provider each time, so an instance is shared only if that provider is
    // scoped.
    return provideLingxiApi(retrofitProvider.get());
  }

  public static LingxiModule_ProvideLingxiApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new LingxiModule_ProvideLingxiApiFactory(retrofitProvider);
  }

  public static LingxiApi provideLingxiApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(LingxiModule.INSTANCE.provideLingxiApi(retrofit));
  }
}
