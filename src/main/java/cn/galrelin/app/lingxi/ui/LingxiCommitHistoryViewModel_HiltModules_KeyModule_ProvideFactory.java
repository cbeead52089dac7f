/*
 * Exposes KeyModule.provide() of LingxiCommitHistoryViewModel_HiltModules as a Factory<Boolean>.
 * get() boxes the primitive result, and create() returns one shared instance held in a lazily
 * initialized holder class.
 */
package cn.galrelin.app.lingxi.ui;

import dagger.internal.Factory;

public final class LingxiCommitHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LingxiCommitHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LingxiCommitHistoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LingxiCommitHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LingxiCommitHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
