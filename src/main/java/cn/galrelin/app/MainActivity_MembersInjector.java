/*
 * Injects MainActivity's single repository field. On each injectMembers call, the stored Provider
 * is asked for a PluginRepository and the result is assigned directly, so that field must stay
 * non-final and visible within this package.
 */
package cn.galrelin.app;

import cn.galrelin.app.data.repository.PluginRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PluginRepository> pluginRepositoryProvider;

  public MainActivity_MembersInjector(Provider<PluginRepository> pluginRepositoryProvider) {
    this.pluginRepositoryProvider = pluginRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<PluginRepository> pluginRepositoryProvider) {
    return new MainActivity_MembersInjector(pluginRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectPluginRepository(instance, pluginRepositoryProvider.get());
  }

  // Static, so the field can be assigned without creating an injector instance.
  public static void injectPluginRepository(MainActivity instance,
      PluginRepository pluginRepository) {
    instance.pluginRepository = pluginRepository;
  }
}
