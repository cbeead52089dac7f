/*
 * Produces LingxiDiffViewModel objects, which depend only on a LingxiCommitRepository. get() reads
 * the repository from its Provider and passes it through newInstance to the constructor.
 */
package cn.galrelin.app.lingxi.ui;

import cn.galrelin.app.lingxi.data.LingxiCommitRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LingxiDiffViewModel_Factory implements Factory<LingxiDiffViewModel> {
  private final Provider<LingxiCommitRepository> commitRepoProvider;

  public LingxiDiffViewModel_Factory(Provider<LingxiCommitRepository> commitRepoProvider) {
    this.commitRepoProvider = commitRepoProvider;
  }

  @Override
  public LingxiDiffViewModel get() {
    // The repository provider is queried on every call, and each call returns a separate view
    // model.
    return newInstance(commitRepoProvider.get());
  }

  public static LingxiDiffViewModel_Factory create(
      Provider<LingxiCommitRepository> commitRepoProvider) {
    return new LingxiDiffViewModel_Factory(commitRepoProvider);
  }

  public static LingxiDiffViewModel newInstance(LingxiCommitRepository commitRepo) {
    return new LingxiDiffViewModel(commitRepo);
  }
}
