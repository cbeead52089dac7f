/*
 * Registers LingxiViewModel in Hilt's view model map. BindsModule exposes it as a ViewModel under
 * its class key. KeyModule adds a true entry under that same key.
 */
package cn.galrelin.app.lingxi.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LingxiViewModel_HiltModules {
  private LingxiViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LingxiViewModel.class)
    public abstract ViewModel binds(LingxiViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LingxiViewModel.class)
    public static boolean provide() {
      // The value is constant, so only the presence of the key carries meaning.
      return true;
    }
  }
}
