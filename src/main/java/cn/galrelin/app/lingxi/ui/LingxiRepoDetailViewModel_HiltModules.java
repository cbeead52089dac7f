/*
 * Registers LingxiRepoDetailViewModel under a @LazyClassKey in Dagger map multibindings.
 * BindsModule binds it into a ViewModel map, and KeyModule adds true to a Boolean map under the
 * same key.
 */
package cn.galrelin.app.lingxi.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LingxiRepoDetailViewModel_HiltModules {
  private LingxiRepoDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LingxiRepoDetailViewModel.class)
    public abstract ViewModel binds(LingxiRepoDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LingxiRepoDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
