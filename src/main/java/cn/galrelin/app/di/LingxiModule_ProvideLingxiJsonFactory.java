/*
 * Dagger factory for the Json binding. It has no dependencies, so create() hands out one shared
 * instance, and get() delegates to LingxiModule and rejects a null result.
 */
package cn.galrelin.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

public final class LingxiModule_ProvideLingxiJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideLingxiJson();
  }

  public static LingxiModule_ProvideLingxiJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideLingxiJson() {
    return Preconditions.checkNotNullFromProvides(LingxiModule.INSTANCE.provideLingxiJson());
  }

  /**
   * The JVM initializes this holder on first use, so the shared factory is built lazily and only
   * once.
   */
  private static final class InstanceHolder {
    private static final LingxiModule_ProvideLingxiJsonFactory INSTANCE = new LingxiModule_ProvideLingxiJsonFactory();
  }
}
