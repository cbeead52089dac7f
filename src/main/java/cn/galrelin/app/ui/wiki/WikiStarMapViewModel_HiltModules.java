/*
 * Registers WikiStarMapViewModel with Hilt's view model maps. BindsModule maps its class key to
 * the injected instance typed as ViewModel, and KeyModule maps the same key to true so Hilt treats
 * the class as injectable.
 */
package cn.galrelin.app.ui.wiki;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WikiStarMapViewModel_HiltModules {
  private WikiStarMapViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WikiStarMapViewModel.class)
    public abstract ViewModel binds(WikiStarMapViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WikiStarMapViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
