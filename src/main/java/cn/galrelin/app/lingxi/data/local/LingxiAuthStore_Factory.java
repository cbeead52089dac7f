/*
 * Builds LingxiAuthStore objects from a Context that it reads from a Provider. get() fetches a
 * Context and passes it to newInstance, which calls the constructor directly, so each get()
 * returns a new store.
 */
package cn.galrelin.app.lingxi.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LingxiAuthStore_Factory implements Factory<LingxiAuthStore> {
  private final Provider<Context> contextProvider;

  public LingxiAuthStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LingxiAuthStore get() {
    return newInstance(contextProvider.get());
  }

  public static LingxiAuthStore_Factory create(Provider<Context> contextProvider) {
    return new LingxiAuthStore_Factory(contextProvider);
  }

  public static LingxiAuthStore newInstance(Context context) {
    return new LingxiAuthStore(context);
  }
}
