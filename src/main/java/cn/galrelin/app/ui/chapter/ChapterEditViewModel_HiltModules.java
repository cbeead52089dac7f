/*
 * Adds ChapterEditViewModel to two Dagger map multibindings keyed by its class. One module
 * supplies the view model itself, and the other supplies a true marker under the same key.
 */
package cn.galrelin.app.ui.chapter;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChapterEditViewModel_HiltModules {
  private ChapterEditViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds is abstract, so Dagger takes the instance from the existing ChapterEditViewModel
     * binding and stores it under the ViewModel type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ChapterEditViewModel.class)
    public abstract ViewModel binds(ChapterEditViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns true unconditionally; the entry only records that the key exists.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ChapterEditViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
