/*
 * Registers LingxiPrListViewModel in two Dagger multibinding maps keyed by its class: as a
 * ViewModel through BindsModule and as the constant true through KeyModule.
 */
package cn.galrelin.app.lingxi.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LingxiPrListViewModel_HiltModules {
  private LingxiPrListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LingxiPrListViewModel.class)
    public abstract ViewModel binds(LingxiPrListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LingxiPrListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
