/*
 * Wraps KeyModule.provide() for MindMapListViewModel as a Boolean Factory. A single shared
 * instance comes from the holder class, which the JVM initializes on the first create() call, and
 * every get() boxes the same true value.
 */
package cn.galrelin.app.ui.settingbook;

import dagger.internal.Factory;

public final class MindMapListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MindMapListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MindMapListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final MindMapListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MindMapListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
