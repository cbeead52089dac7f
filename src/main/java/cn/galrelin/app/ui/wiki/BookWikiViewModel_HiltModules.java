/*
 * Registers BookWikiViewModel with Hilt. BindsModule maps the class key to the injected instance
 * typed as ViewModel, and KeyModule maps the same class key to true, marking it as a known Hilt
 * view model.
 */
package cn.galrelin.app.ui.wiki;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BookWikiViewModel_HiltModules {
  private BookWikiViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BookWikiViewModel.class)
    public abstract ViewModel binds(BookWikiViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BookWikiViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
