/*
 * Wraps KeyModule.provide, whose result is the constant true, as a Factory<Boolean>. create()
 * returns one lazily built shared instance instead of a new object per call.
 */
package cn.galrelin.app.ui.settingbook;

import dagger.internal.Factory;

public final class SettingEntryEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingEntryEditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingEntryEditViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SettingEntryEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingEntryEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
