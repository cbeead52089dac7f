/*
 * Registers LingxiSyncViewModel in Hilt's view model map. BindsModule exposes it as a ViewModel
 * keyed by its class. KeyModule puts a true entry under the same class key.
 */
package cn.galrelin.app.lingxi.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LingxiSyncViewModel_HiltModules {
  private LingxiSyncViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LingxiSyncViewModel.class)
    public abstract ViewModel binds(LingxiSyncViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LingxiSyncViewModel.class)
    public static boolean provide() {
      // The value is a constant, so only the presence of the key carries meaning.
      return true;
    }
  }
}
