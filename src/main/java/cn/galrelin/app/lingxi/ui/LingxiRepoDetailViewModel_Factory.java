/*
 * Creates LingxiRepoDetailViewModel instances from a LingxiRepoRepository and a LingxiAuthStore,
 * the same dependency types that LingxiDiscoverViewModel_Factory uses. Construction only records
 * the two providers. get() resolves them and calls newInstance, which calls the view model
 * constructor with the repository and then the store.
 */
package cn.galrelin.app.lingxi.ui;

import cn.galrelin.app.lingxi.data.LingxiRepoRepository;
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LingxiRepoDetailViewModel_Factory implements Factory<LingxiRepoDetailViewModel> {
  private final Provider<LingxiRepoRepository> repoRepoProvider;

  private final Provider<LingxiAuthStore> authStoreProvider;

  public LingxiRepoDetailViewModel_Factory(Provider<LingxiRepoRepository> repoRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    this.repoRepoProvider = repoRepoProvider;
    this.authStoreProvider = authStoreProvider;
  }

  @Override
  public LingxiRepoDetailViewModel get() {
    // Every call resolves both providers again and returns a new view model.
    return newInstance(repoRepoProvider.get(), authStoreProvider.get());
  }

  public static LingxiRepoDetailViewModel_Factory create(
      Provider<LingxiRepoRepository> repoRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    return new LingxiRepoDetailViewModel_Factory(repoRepoProvider, authStoreProvider);
  }

  public static LingxiRepoDetailViewModel newInstance(LingxiRepoRepository repoRepo,
      LingxiAuthStore authStore) {
    return new LingxiRepoDetailViewModel(repoRepo, authStore);
  }
}
