/*
 * Adapts the static KeyModule.provide of VolumeChapterListViewModel to Dagger's Factory of
 * Boolean, boxing the true marker on each get.
 */
package cn.galrelin.app.ui.volume;

import dagger.internal.Factory;

public final class VolumeChapterListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VolumeChapterListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VolumeChapterListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder defers creating the single stateless instance until create is first called, and
   * Java class initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final VolumeChapterListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VolumeChapterListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
