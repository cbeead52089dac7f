/*
 * Builds LingxiCommitHistoryViewModel instances from a LingxiCommitRepository and a
 * LingxiAuthStore, each held as a Provider until get() is called. get() resolves both providers
 * and passes them through newInstance, which calls the view model constructor with the repository
 * first and the store second.
 */
package cn.galrelin.app.lingxi.ui;

import cn.galrelin.app.lingxi.data.LingxiCommitRepository;
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LingxiCommitHistoryViewModel_Factory implements Factory<LingxiCommitHistoryViewModel> {
  private final Provider<LingxiCommitRepository> commitRepoProvider;

  private final Provider<LingxiAuthStore> authStoreProvider;

  public LingxiCommitHistoryViewModel_Factory(
      Provider<LingxiCommitRepository> commitRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    this.commitRepoProvider = commitRepoProvider;
    this.authStoreProvider = authStoreProvider;
  }

  @Override
  public LingxiCommitHistoryViewModel get() {
    return newInstance(commitRepoProvider.get(), authStoreProvider.get());
  }

  public static LingxiCommitHistoryViewModel_Factory create(
      Provider<LingxiCommitRepository> commitRepoProvider,
      Provider<LingxiAuthStore> authStoreProvider) {
    return new LingxiCommitHistoryViewModel_Factory(commitRepoProvider, authStoreProvider);
  }

  /**
   * Static entry point that skips the providers, so a caller can pass dependencies it already
   * holds without wrapping them in providers.
   */
  public static LingxiCommitHistoryViewModel newInstance(LingxiCommitRepository commitRepo,
      LingxiAuthStore authStore) {
    return new LingxiCommitHistoryViewModel(commitRepo, authStore);
  }
}
