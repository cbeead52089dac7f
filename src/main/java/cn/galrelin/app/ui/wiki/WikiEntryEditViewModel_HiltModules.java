/*
 * Registers WikiEntryEditViewModel with Hilt's view model maps. BindsModule maps its class key to
 * the instance typed as ViewModel, and KeyModule maps the same key to true so Hilt treats the
 * class as injectable.
 */
package cn.galrelin.app.ui.wiki;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WikiEntryEditViewModel_HiltModules {
  private WikiEntryEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WikiEntryEditViewModel.class)
    public abstract ViewModel binds(WikiEntryEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WikiEntryEditViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
