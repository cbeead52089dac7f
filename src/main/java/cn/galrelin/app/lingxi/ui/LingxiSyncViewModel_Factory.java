/*
 * Builds LingxiSyncViewModel objects for Dagger from three providers: a sync repository, a book
 * repository and an auth store. The container calls get(), which reads the providers and passes
 * their values to newInstance(). newInstance() is the one place that calls the view model
 * constructor. create() only wraps the providers in a new factory.
 */
package cn.galrelin.app.lingxi.ui;

import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.lingxi.data.LingxiSyncRepository;
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LingxiSyncViewModel_Factory implements Factory<LingxiSyncViewModel> {
  private final Provider<LingxiSyncRepository> syncRepoProvider;

  private final Provider<BookRepository> bookRepoProvider;

  private final Provider<LingxiAuthStore> authStoreProvider;

  public LingxiSyncViewModel_Factory(Provider<LingxiSyncRepository> syncRepoProvider,
      Provider<BookRepository> bookRepoProvider, Provider<LingxiAuthStore> authStoreProvider) {
    this.syncRepoProvider = syncRepoProvider;
    this.bookRepoProvider = bookRepoProvider;
    this.authStoreProvider = authStoreProvider;
  }

  @Override
  public LingxiSyncViewModel get() {
    // Each call queries every provider once, in constructor order. Whether the view model gets
    // fresh or shared objects depends on how each provider is scoped.
    return newInstance(syncRepoProvider.get(), bookRepoProvider.get(), authStoreProvider.get());
  }

  public static LingxiSyncViewModel_Factory create(Provider<LingxiSyncRepository> syncRepoProvider,
      Provider<BookRepository> bookRepoProvider, Provider<LingxiAuthStore> authStoreProvider) {
    return new LingxiSyncViewModel_Factory(syncRepoProvider, bookRepoProvider, authStoreProvider);
  }

  public static LingxiSyncViewModel newInstance(LingxiSyncRepository syncRepo,
      BookRepository bookRepo, LingxiAuthStore authStore) {
    return new LingxiSyncViewModel(syncRepo, bookRepo, authStore);
  }
}
