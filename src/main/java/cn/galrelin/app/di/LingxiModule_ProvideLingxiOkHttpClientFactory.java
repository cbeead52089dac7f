/*
 * Dagger factory for the OkHttpClient binding. It holds providers for the interceptor and the
 * authenticator, fetches both in get() and passes them in that order to the static method. That
 * method calls LingxiModule and throws if the client comes back null.
 */
package cn.galrelin.app.di;

import cn.galrelin.app.lingxi.data.remote.AuthInterceptor;
import cn.galrelin.app.lingxi.data.remote.TokenAuthenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class LingxiModule_ProvideLingxiOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public LingxiModule_ProvideLingxiOkHttpClientFactory(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are queried on every call and the factory caches nothing, so whether the
    // client is shared depends on the scope the component applies.
    return provideLingxiOkHttpClient(authInterceptorProvider.get(), tokenAuthenticatorProvider.get());
  }

  public static LingxiModule_ProvideLingxiOkHttpClientFactory create(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new LingxiModule_ProvideLingxiOkHttpClientFactory(authInterceptorProvider, tokenAuthenticatorProvider);
  }

  /**
   * Callable without a factory instance when both dependencies are already at hand.
   */
  public static OkHttpClient provideLingxiOkHttpClient(AuthInterceptor authInterceptor,
      TokenAuthenticator tokenAuthenticator) {
    return Preconditions.checkNotNullFromProvides(LingxiModule.INSTANCE.provideLingxiOkHttpClient(authInterceptor, tokenAuthenticator));
  }
}
