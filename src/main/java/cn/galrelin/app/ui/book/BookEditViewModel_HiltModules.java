/*
 * Registers BookEditViewModel in Hilt's view model map. BindsModule exposes it as a ViewModel
 * keyed by its class. KeyModule adds a true entry under the same key.
 */
package cn.galrelin.app.ui.book;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BookEditViewModel_HiltModules {
  private BookEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BookEditViewModel.class)
    public abstract ViewModel binds(BookEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BookEditViewModel.class)
    public static boolean provide() {
      // The value is constant, so only the presence of the key carries meaning.
      return true;
    }
  }
}
