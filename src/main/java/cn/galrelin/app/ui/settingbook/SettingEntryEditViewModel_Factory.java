/*
 * Builds a SettingEntryEditViewModel from a SettingEntryRepository. Each get() fetches the
 * repository from its provider and constructs a fresh view model, while create() only wraps the
 * provider.
 */
package cn.galrelin.app.ui.settingbook;

import cn.galrelin.app.data.repository.SettingEntryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingEntryEditViewModel_Factory implements Factory<SettingEntryEditViewModel> {
  private final Provider<SettingEntryRepository> settingEntryRepositoryProvider;

  public SettingEntryEditViewModel_Factory(
      Provider<SettingEntryRepository> settingEntryRepositoryProvider) {
    this.settingEntryRepositoryProvider = settingEntryRepositoryProvider;
  }

  @Override
  public SettingEntryEditViewModel get() {
    return newInstance(settingEntryRepositoryProvider.get());
  }

  public static SettingEntryEditViewModel_Factory create(
      Provider<SettingEntryRepository> settingEntryRepositoryProvider) {
    return new SettingEntryEditViewModel_Factory(settingEntryRepositoryProvider);
  }

  /**
   * get() uses this static path, and a caller that already holds a repository can call it
   * directly. It passes the argument through without a null check.
   */
  public static SettingEntryEditViewModel newInstance(
      SettingEntryRepository settingEntryRepository) {
    return new SettingEntryEditViewModel(settingEntryRepository);
  }
}
