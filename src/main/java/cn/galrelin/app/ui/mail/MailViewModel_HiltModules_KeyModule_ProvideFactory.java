/*
 * Turns KeyModule.provide() into a Dagger Factory of Boolean that always yields true.
 */
package cn.galrelin.app.ui.mail;

import dagger.internal.Factory;

public final class MailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MailViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    // Has no fields, so a single shared instance is reused by all callers.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class creates that instance on first use, once, through class initialization.
   */
  private static final class InstanceHolder {
    private static final MailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
