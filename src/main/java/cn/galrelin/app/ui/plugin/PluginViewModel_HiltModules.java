/*
 * Registers PluginViewModel in two Dagger map multibindings under one lazy class key. One entry
 * maps to the view model instance and the other to a true marker.
 */
package cn.galrelin.app.ui.plugin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PluginViewModel_HiltModules {
  private PluginViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Uses the existing PluginViewModel binding and stores it under the ViewModel type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PluginViewModel.class)
    public abstract ViewModel binds(PluginViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value never varies; only the key being present matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PluginViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
