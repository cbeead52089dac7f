/*
 * Registers CategoryManageViewModel in two Dagger map multibindings under the same lazily resolved
 * class key. BindsModule maps that key to the view model instance, and KeyModule maps it to a
 * boolean marker.
 */
package cn.galrelin.app.ui.category;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CategoryManageViewModel_HiltModules {
  private CategoryManageViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds adds no construction code: Dagger reuses whatever binding produces
     * CategoryManageViewModel and exposes it here as a plain ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CategoryManageViewModel.class)
    public abstract ViewModel binds(CategoryManageViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is the constant true, so only the key being in the map carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CategoryManageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
