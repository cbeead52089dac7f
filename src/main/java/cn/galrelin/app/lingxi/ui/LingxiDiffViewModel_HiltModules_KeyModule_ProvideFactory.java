/*
 * Wraps LingxiDiffViewModel_HiltModules.KeyModule.provide() as a Factory<Boolean>. The factory
 * holds no state, so create() hands out a single instance that its holder class builds once.
 */
package cn.galrelin.app.lingxi.ui;

import dagger.internal.Factory;

public final class LingxiDiffViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LingxiDiffViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LingxiDiffViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LingxiDiffViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LingxiDiffViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
