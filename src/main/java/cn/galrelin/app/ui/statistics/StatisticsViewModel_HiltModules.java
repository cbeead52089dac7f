/*
 * Registers StatisticsViewModel with Hilt under its class key. KeyModule contributes a true
 * Boolean marker for the class, while BindsModule binds the injected StatisticsViewModel as the
 * ViewModel entry for that same key.
 */
package cn.galrelin.app.ui.statistics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StatisticsViewModel_HiltModules {
  private StatisticsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        StatisticsViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(
        StatisticsViewModel.class
    )
    public abstract ViewModel binds(StatisticsViewModel vm);
  }
}
