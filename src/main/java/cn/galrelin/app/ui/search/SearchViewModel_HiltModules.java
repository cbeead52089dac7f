/*
 * Adds SearchViewModel to Hilt's view model maps under its class key. KeyModule contributes a true
 * marker for the class, and BindsModule binds the injected instance as a ViewModel entry under the
 * same key.
 */
package cn.galrelin.app.ui.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchViewModel_HiltModules {
  private SearchViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        SearchViewModel.class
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
        SearchViewModel.class
    )
    public abstract ViewModel binds(SearchViewModel vm);
  }
}
