/*
 * Hands Dagger the constant true from AssetLibraryViewModel_HiltModules.KeyModule through a single
 * shared factory.
 */
package cn.galrelin.app.ui.asset;

import dagger.internal.Factory;

public final class AssetLibraryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AssetLibraryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AssetLibraryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder once, on the first call to create(), so every caller receives
   * the same factory without locking.
   */
  private static final class InstanceHolder {
    private static final AssetLibraryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssetLibraryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
