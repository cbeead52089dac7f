/*
 * Registers BookReaderViewModel in two of Hilt's class-keyed view model maps. KeyModule adds a
 * true marker for the class to a map of Booleans. BindsModule adds the injected view model itself,
 * typed as ViewModel, to a map under the same key.
 */
package cn.galrelin.app.ui.reader;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BookReaderViewModel_HiltModules {
  private BookReaderViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        BookReaderViewModel.class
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
        BookReaderViewModel.class
    )
    public abstract ViewModel binds(BookReaderViewModel vm);
  }
}
