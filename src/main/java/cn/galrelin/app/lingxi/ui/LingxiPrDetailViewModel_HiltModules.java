/*
 * Adds LingxiPrDetailViewModel to a ViewModel map through BindsModule and marks the same class key
 * with true in a Boolean map through KeyModule. Both entries use @LazyClassKey.
 */
package cn.galrelin.app.lingxi.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LingxiPrDetailViewModel_HiltModules {
  private LingxiPrDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LingxiPrDetailViewModel.class)
    public abstract ViewModel binds(LingxiPrDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns true on every call, so the map entry's key is what carries meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(LingxiPrDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
