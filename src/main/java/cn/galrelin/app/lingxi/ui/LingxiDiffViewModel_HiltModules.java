/*
 * Registers LingxiDiffViewModel under a class key in two maps. BindsModule adds the view model to
 * a ViewModel map, while KeyModule adds the constant true to a Boolean map.
 */
package cn.galrelin.app.lingxi.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LingxiDiffViewModel_HiltModules {
  private LingxiDiffViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LingxiDiffViewModel.class)
    public abstract ViewModel binds(LingxiDiffViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LingxiDiffViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
