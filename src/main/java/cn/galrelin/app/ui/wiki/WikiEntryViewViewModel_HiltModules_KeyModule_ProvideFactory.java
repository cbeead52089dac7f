/*
 * Adapts the static KeyModule.provide of WikiEntryViewViewModel to Dagger's Factory of Boolean,
 * boxing the true marker on each get.
 */
package cn.galrelin.app.ui.wiki;

import dagger.internal.Factory;

public final class WikiEntryViewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WikiEntryViewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WikiEntryViewViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single instance is created lazily on first use of the holder; sharing it is harmless
   * because the factory has no fields.
   */
  private static final class InstanceHolder {
    private static final WikiEntryViewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WikiEntryViewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
