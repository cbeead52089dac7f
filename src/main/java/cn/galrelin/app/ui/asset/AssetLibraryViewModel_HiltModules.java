/*
 * Registers AssetLibraryViewModel in Hilt's view model map. BindsModule exposes it as a ViewModel
 * keyed by its class. KeyModule adds a true entry under the same key.
 */
package cn.galrelin.app.ui.asset;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AssetLibraryViewModel_HiltModules {
  private AssetLibraryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AssetLibraryViewModel.class)
    public abstract ViewModel binds(AssetLibraryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AssetLibraryViewModel.class)
    public static boolean provide() {
      // The value is constant, so only the presence of the key carries meaning.
      return true;
    }
  }
}
