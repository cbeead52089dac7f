/*
 * Produces LingxiPrListViewModel objects from a LingxiPrRepository and a LingxiAuthStore. Both
 * dependencies stay behind Providers until get(), which resolves the repository first and the auth
 * store second and passes them through newInstance to the constructor. No instance is kept, so
 * each call returns a new view model.
 */
package cn.galrelin.app.lingxi.ui;

import cn.galrelin.app.lingxi.data.LingxiPrRepository;
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LingxiPrListViewModel_Factory implements Factory<LingxiPrListViewModel> {
  private final Provider<LingxiPrRepository> prRepoProvider;

  private final Provider<LingxiAuthStore> authStoreProvider;

  public LingxiPrListViewModel_Factory(Provider<LingxiPrRepository> prRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    this.prRepoProvider = prRepoProvider;
    this.authStoreProvider = authStoreProvider;
  }

  @Override
  public LingxiPrListViewModel get() {
    return newInstance(prRepoProvider.get(), authStoreProvider.get());
  }

  public static LingxiPrListViewModel_Factory create(Provider<LingxiPrRepository> prRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    return new LingxiPrListViewModel_Factory(prRepoProvider, authStoreProvider);
  }

  public static LingxiPrListViewModel newInstance(LingxiPrRepository prRepo,
      LingxiAuthStore authStore) {
    return new LingxiPrListViewModel(prRepo, authStore);
  }
}
