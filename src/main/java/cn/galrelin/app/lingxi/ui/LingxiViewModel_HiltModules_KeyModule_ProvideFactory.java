/*
 * Hands Dagger the constant true from LingxiViewModel_HiltModules.KeyModule through one shared
 * factory.
 */
package cn.galrelin.app.lingxi.ui;

import dagger.internal.Factory;

public final class LingxiViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LingxiViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LingxiViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates this holder once, on first access from create(), so all callers share one
   * factory without locking.
   */
  private static final class InstanceHolder {
    private static final LingxiViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LingxiViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
