/*
 * Registers MindMapListViewModel with Hilt by class key. KeyModule puts a true marker for the
 * class into a Boolean map, and BindsModule puts the injected instance into the ViewModel map
 * under the same key.
 */
package cn.galrelin.app.ui.settingbook;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MindMapListViewModel_HiltModules {
  private MindMapListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        MindMapListViewModel.class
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
        MindMapListViewModel.class
    )
    public abstract ViewModel binds(MindMapListViewModel vm);
  }
}
