/*
 * Exposes the KeyModule marker as a Dagger Factory of Boolean. The JVM creates the single shared
 * instance when InstanceHolder is first touched, which is on the first create() call, and get()
 * boxes the same true value on every call.
 */
package cn.galrelin.app.ui.reader;

import dagger.internal.Factory;

public final class BookReaderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BookReaderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BookReaderViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final BookReaderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BookReaderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
