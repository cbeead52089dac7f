/*
 * Wraps KeyModule.provide for BookWikiViewModel in a Factory of Boolean; the factory holds no
 * state, so create hands out one shared instance.
 */
package cn.galrelin.app.ui.wiki;

import dagger.internal.Factory;

public final class BookWikiViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BookWikiViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BookWikiViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The instance is built on first access to this holder, which Java class initialization makes
   * thread-safe.
   */
  private static final class InstanceHolder {
    private static final BookWikiViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BookWikiViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
