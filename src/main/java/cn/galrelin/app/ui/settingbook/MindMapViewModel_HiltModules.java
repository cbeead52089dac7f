/*
 * Places MindMapViewModel into Hilt's class-keyed view model maps. KeyModule records a true marker
 * for the class, and BindsModule maps the same key to the injected instance typed as ViewModel.
 */
package cn.galrelin.app.ui.settingbook;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MindMapViewModel_HiltModules {
  private MindMapViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        MindMapViewModel.class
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
        MindMapViewModel.class
    )
    public abstract ViewModel binds(MindMapViewModel vm);
  }
}
