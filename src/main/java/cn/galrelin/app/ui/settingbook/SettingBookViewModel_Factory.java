/*
 * Builds a SettingBookViewModel from a SettingEntryRepository. Each get() pulls the repository
 * from its provider and constructs a new view model, so two calls give two separate instances.
 */
package cn.galrelin.app.ui.settingbook;

import cn.galrelin.app.data.repository.SettingEntryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingBookViewModel_Factory implements Factory<SettingBookViewModel> {
  private final Provider<SettingEntryRepository> settingEntryRepositoryProvider;

  public SettingBookViewModel_Factory(
      Provider<SettingEntryRepository> settingEntryRepositoryProvider) {
    this.settingEntryRepositoryProvider = settingEntryRepositoryProvider;
  }

  @Override
  public SettingBookViewModel get() {
    return newInstance(settingEntryRepositoryProvider.get());
  }

  public static SettingBookViewModel_Factory create(
      Provider<SettingEntryRepository> settingEntryRepositoryProvider) {
    return new SettingBookViewModel_Factory(settingEntryRepositoryProvider);
  }

  /**
   * get() uses this path, and a caller that already has a repository can call it directly. It
   * passes the argument through without a null check.
   */
  public static SettingBookViewModel newInstance(SettingEntryRepository settingEntryRepository) {
    return new SettingBookViewModel(settingEntryRepository);
  }
}
