/*
 * Builds LingxiPrDetailViewModel instances from a LingxiPrRepository and a LingxiAuthStore, each
 * obtained through a Provider when get() runs rather than when the factory is created. get() calls
 * newInstance, which calls the view model constructor with the repository followed by the store.
 */
package cn.galrelin.app.lingxi.ui;

import cn.galrelin.app.lingxi.data.LingxiPrRepository;
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LingxiPrDetailViewModel_Factory implements Factory<LingxiPrDetailViewModel> {
  private final Provider<LingxiPrRepository> prRepoProvider;

  private final Provider<LingxiAuthStore> authStoreProvider;

  public LingxiPrDetailViewModel_Factory(Provider<LingxiPrRepository> prRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    this.prRepoProvider = prRepoProvider;
    this.authStoreProvider = authStoreProvider;
  }

  @Override
  public LingxiPrDetailViewModel get() {
    return newInstance(prRepoProvider.get(), authStoreProvider.get());
  }

  public static LingxiPrDetailViewModel_Factory create(Provider<LingxiPrRepository> prRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    return new LingxiPrDetailViewModel_Factory(prRepoProvider, authStoreProvider);
  }

  /**
   * Can be called without providers when both dependencies are already at hand.
   */
  public static LingxiPrDetailViewModel newInstance(LingxiPrRepository prRepo,
      LingxiAuthStore authStore) {
    return new LingxiPrDetailViewModel(prRepo, authStore);
  }
}
