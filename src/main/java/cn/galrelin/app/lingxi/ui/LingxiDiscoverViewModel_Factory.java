/*
 * Creates LingxiDiscoverViewModel instances from a LingxiRepoRepository and a LingxiAuthStore. The
 * constructor and create() only store the two providers. get() resolves the repository provider
 * and then the auth store provider, and newInstance passes both to the view model constructor in
 * that order. Each get() call returns a new view model.
 */
package cn.galrelin.app.lingxi.ui;

import cn.galrelin.app.lingxi.data.LingxiRepoRepository;
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LingxiDiscoverViewModel_Factory implements Factory<LingxiDiscoverViewModel> {
  private final Provider<LingxiRepoRepository> repoRepoProvider;

  private final Provider<LingxiAuthStore> authStoreProvider;

  public LingxiDiscoverViewModel_Factory(Provider<LingxiRepoRepository> repoRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    this.repoRepoProvider = repoRepoProvider;
    this.authStoreProvider = authStoreProvider;
  }

  @Override
  public LingxiDiscoverViewModel get() {
    return newInstance(repoRepoProvider.get(), authStoreProvider.get());
  }

  public static LingxiDiscoverViewModel_Factory create(
      Provider<LingxiRepoRepository> repoRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    return new LingxiDiscoverViewModel_Factory(repoRepoProvider, authStoreProvider);
  }

  public static LingxiDiscoverViewModel newInstance(LingxiRepoRepository repoRepo,
      LingxiAuthStore authStore) {
    return new LingxiDiscoverViewModel(repoRepo, authStore);
  }
}
