/*
 * Holds one Provider per repository. When injectMembers runs, it asks each Provider for an
 * instance and stores it in the matching GalrelinApp field through a static helper.
 */
package cn.galrelin.app;

import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.data.repository.CategoryRepository;
import cn.galrelin.app.data.repository.PluginRepository;
import cn.galrelin.app.data.repository.VolumeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills GalrelinApp's four repository fields by direct assignment. Those fields must therefore
 * stay non-final and visible within this package.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GalrelinApp_MembersInjector implements MembersInjector<GalrelinApp> {
  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<VolumeRepository> volumeRepositoryProvider;

  private final Provider<PluginRepository> pluginRepositoryProvider;

  // Stores the providers without calling them, so no repository is obtained until injectMembers
  // runs.
  public GalrelinApp_MembersInjector(Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<BookRepository> bookRepositoryProvider,
      Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<PluginRepository> pluginRepositoryProvider) {
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.volumeRepositoryProvider = volumeRepositoryProvider;
    this.pluginRepositoryProvider = pluginRepositoryProvider;
  }

  // Static factory equivalent to calling the constructor with the same four providers in the same
  // order.
  public static MembersInjector<GalrelinApp> create(
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<BookRepository> bookRepositoryProvider,
      Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<PluginRepository> pluginRepositoryProvider) {
    return new GalrelinApp_MembersInjector(categoryRepositoryProvider, bookRepositoryProvider, volumeRepositoryProvider, pluginRepositoryProvider);
  }

  // Calls get() once per provider in the fixed order category, book, volume, plugin. If a provider
  // throws, the fields after it stay unset, while earlier ones keep their new values. Calling this
  // again reassigns all four fields.
  @Override
  public void injectMembers(GalrelinApp instance) {
    injectCategoryRepository(instance, categoryRepositoryProvider.get());
    injectBookRepository(instance, bookRepositoryProvider.get());
    injectVolumeRepository(instance, volumeRepositoryProvider.get());
    injectPluginRepository(instance, pluginRepositoryProvider.get());
  }

  // Public and static so a component can assign this one field directly without an injector
  // instance; the other three helpers work the same way for their own field.
  public static void injectCategoryRepository(GalrelinApp instance,
      CategoryRepository categoryRepository) {
    instance.categoryRepository = categoryRepository;
  }

  public static void injectBookRepository(GalrelinApp instance, BookRepository bookRepository) {
    instance.bookRepository = bookRepository;
  }

  public static void injectVolumeRepository(GalrelinApp instance,
      VolumeRepository volumeRepository) {
    instance.volumeRepository = volumeRepository;
  }

  public static void injectPluginRepository(GalrelinApp instance,
      PluginRepository pluginRepository) {
    instance.pluginRepository = pluginRepository;
  }
}
