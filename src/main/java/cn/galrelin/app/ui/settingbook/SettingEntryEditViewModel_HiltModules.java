/*
 * Registers SettingEntryEditViewModel in Hilt's view model map through two entries that share its
 * lazy class key.
 */
package cn.galrelin.app.ui.settingbook;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt modules for SettingEntryEditViewModel.
 */
public final class SettingEntryEditViewModel_HiltModules {
  private SettingEntryEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected SettingEntryEditViewModel into the map as a ViewModel, relying on its own
     * constructor injection instead of a method body.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SettingEntryEditViewModel.class)
    public abstract ViewModel binds(SettingEntryEditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The matching key entry carries only true, so reading it builds no view model.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SettingEntryEditViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
