/*
 * Exposes the constant true from KeyModule.provide as a Factory<Boolean>. create() always hands
 * back one shared instance.
 */
package cn.galrelin.app.ui.settingbook;

import dagger.internal.Factory;

public final class SettingBookViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  /**
   * Boxes the primitive result from provide() on each call.
   */
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingBookViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingBookViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Following Java class-initialization rules, this holder delays building that shared instance
   * until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final SettingBookViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingBookViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
