/*
 * Builds AssetLibraryViewModel objects for Dagger from a single AssetRepository provider. get()
 * reads the provider and passes the result through newInstance(). create() just wraps the
 * provider.
 */
package cn.galrelin.app.ui.asset;

import cn.galrelin.app.data.repository.AssetRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssetLibraryViewModel_Factory implements Factory<AssetLibraryViewModel> {
  private final Provider<AssetRepository> assetRepositoryProvider;

  public AssetLibraryViewModel_Factory(Provider<AssetRepository> assetRepositoryProvider) {
    this.assetRepositoryProvider = assetRepositoryProvider;
  }

  @Override
  public AssetLibraryViewModel get() {
    // The provider is read on every call, so whether view models share a repository depends on
    // that provider's scope.
    return newInstance(assetRepositoryProvider.get());
  }

  public static AssetLibraryViewModel_Factory create(
      Provider<AssetRepository> assetRepositoryProvider) {
    return new AssetLibraryViewModel_Factory(assetRepositoryProvider);
  }

  public static AssetLibraryViewModel newInstance(AssetRepository assetRepository) {
    return new AssetLibraryViewModel(assetRepository);
  }
}
