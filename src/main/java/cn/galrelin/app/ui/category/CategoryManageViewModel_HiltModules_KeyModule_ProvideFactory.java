/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean, so the marker entry can be supplied
 * through the same provider interface as other bindings.
 */
package cn.galrelin.app.ui.category;

import dagger.internal.Factory;

public final class CategoryManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CategoryManageViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    // The factory has no fields, so one shared instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CategoryManageViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder delays creating that instance until create() first reads it, and Java class
   * initialization makes that creation happen only once.
   */
  private static final class InstanceHolder {
    private static final CategoryManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CategoryManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
