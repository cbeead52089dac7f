/*
 * Supplies AuthInterceptor objects by fetching a LingxiAuthStore from its Provider and passing it
 * to the interceptor constructor through newInstance.
 */
package cn.galrelin.app.lingxi.data.remote;

import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<LingxiAuthStore> authStoreProvider;

  public AuthInterceptor_Factory(Provider<LingxiAuthStore> authStoreProvider) {
    this.authStoreProvider = authStoreProvider;
  }

  @Override
  public AuthInterceptor get() {
    // The store is fetched on each get(), not when the factory is built, so the provider is
    // consulted only when an interceptor is requested.
    return newInstance(authStoreProvider.get());
  }

  public static AuthInterceptor_Factory create(Provider<LingxiAuthStore> authStoreProvider) {
    return new AuthInterceptor_Factory(authStoreProvider);
  }

  public static AuthInterceptor newInstance(LingxiAuthStore authStore) {
    return new AuthInterceptor(authStore);
  }
}
