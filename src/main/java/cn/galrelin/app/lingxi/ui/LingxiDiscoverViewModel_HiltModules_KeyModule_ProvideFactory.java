/*
 * Serves the result of LingxiDiscoverViewModel_HiltModules.KeyModule.provide() as a boxed Boolean.
 * The factory has no state, so it exists as a single instance, created through its holder class on
 * the first create() call.
 */
package cn.galrelin.app.lingxi.ui;

import dagger.internal.Factory;

public final class LingxiDiscoverViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LingxiDiscoverViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LingxiDiscoverViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LingxiDiscoverViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LingxiDiscoverViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
