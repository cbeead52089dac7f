/*
 * Supplies LingxiRepoDetailViewModel_HiltModules.KeyModule.provide() as a Factory<Boolean>. It
 * keeps no state, so create() returns a single instance, built once when its holder class is first
 * initialized.
 */
package cn.galrelin.app.lingxi.ui;

import dagger.internal.Factory;

public final class LingxiRepoDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LingxiRepoDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LingxiRepoDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LingxiRepoDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LingxiRepoDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
