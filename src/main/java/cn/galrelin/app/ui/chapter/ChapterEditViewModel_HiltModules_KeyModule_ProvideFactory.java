/*
 * Adapts KeyModule.provide() to Dagger's Factory interface, returning the constant true boxed as a
 * Boolean.
 */
package cn.galrelin.app.ui.chapter;

import dagger.internal.Factory;

public final class ChapterEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChapterEditViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    // Every call returns the same instance, which works because the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChapterEditViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder pattern creates the singleton lazily and only once, through class initialization.
   */
  private static final class InstanceHolder {
    private static final ChapterEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChapterEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
