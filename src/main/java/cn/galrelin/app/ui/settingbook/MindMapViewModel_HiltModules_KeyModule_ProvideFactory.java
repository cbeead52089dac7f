/*
 * Turns the MindMapViewModel marker from KeyModule into a Boolean Factory. create() returns one
 * shared instance built when InstanceHolder first loads, and get() always yields true.
 */
package cn.galrelin.app.ui.settingbook;

import dagger.internal.Factory;

public final class MindMapViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MindMapViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MindMapViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MindMapViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MindMapViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
