/*
 * Adds LingxiDiscoverViewModel to Dagger map multibindings keyed by its class. BindsModule puts it
 * in a map of ViewModel, and KeyModule puts a true entry in a Boolean map under the same key.
 */
package cn.galrelin.app.lingxi.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LingxiDiscoverViewModel_HiltModules {
  private LingxiDiscoverViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LingxiDiscoverViewModel.class)
    public abstract ViewModel binds(LingxiDiscoverViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LingxiDiscoverViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
