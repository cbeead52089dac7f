/*
 * Hands Dagger the constant true from LingxiSyncViewModel_HiltModules.KeyModule through a single
 * shared factory.
 */
package cn.galrelin.app.lingxi.ui;

import dagger.internal.Factory;

public final class LingxiSyncViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LingxiSyncViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LingxiSyncViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder once, on the first call to create(), so every caller gets the
   * same factory without locking.
   */
  private static final class InstanceHolder {
    private static final LingxiSyncViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LingxiSyncViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
