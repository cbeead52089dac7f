/*
 * Registers VolumeChapterListViewModel with Hilt's view model maps. BindsModule puts the injected
 * instance, typed as ViewModel, into a multibound map keyed by its class, and KeyModule adds a
 * true entry under the same class key so Hilt treats the class as injectable.
 */
package cn.galrelin.app.ui.volume;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VolumeChapterListViewModel_HiltModules {
  private VolumeChapterListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VolumeChapterListViewModel.class)
    public abstract ViewModel binds(VolumeChapterListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VolumeChapterListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
