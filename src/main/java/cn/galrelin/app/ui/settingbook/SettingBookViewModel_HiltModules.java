/*
 * Registers SettingBookViewModel in Hilt's view model map under its lazy class key, binding the
 * injected instance as a ViewModel.
 */
package cn.galrelin.app.ui.settingbook;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Hilt modules for SettingBookViewModel.
 */
public final class SettingBookViewModel_HiltModules {
  private SettingBookViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SettingBookViewModel.class)
    public abstract ViewModel binds(SettingBookViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The companion entry under the same key holds only the constant true. It carries no instance,
     * so reading it never constructs the view model.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SettingBookViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
