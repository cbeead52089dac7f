/*
 * Builds PluginViewModel from one plugin repository provider. The provider is read on each get(),
 * and newInstance creates a new view model every time.
 */
package cn.galrelin.app.ui.plugin;

import cn.galrelin.app.data.repository.PluginRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PluginViewModel_Factory implements Factory<PluginViewModel> {
  private final Provider<PluginRepository> pluginRepoProvider;

  public PluginViewModel_Factory(Provider<PluginRepository> pluginRepoProvider) {
    this.pluginRepoProvider = pluginRepoProvider;
  }

  @Override
  public PluginViewModel get() {
    // The provider is not called until a view model is requested.
    return newInstance(pluginRepoProvider.get());
  }

  public static PluginViewModel_Factory create(Provider<PluginRepository> pluginRepoProvider) {
    return new PluginViewModel_Factory(pluginRepoProvider);
  }

  /**
   * Lets callers that already hold a repository construct the view model directly.
   */
  public static PluginViewModel newInstance(PluginRepository pluginRepo) {
    return new PluginViewModel(pluginRepo);
  }
}
