/*
 * Hands Dagger the constant true from BookEditViewModel_HiltModules.KeyModule through one shared
 * factory.
 */
package cn.galrelin.app.ui.book;

import dagger.internal.Factory;

public final class BookEditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BookEditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BookEditViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates this holder once, on first access from create(), so all callers share one
   * factory without locking.
   */
  private static final class InstanceHolder {
    private static final BookEditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BookEditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
