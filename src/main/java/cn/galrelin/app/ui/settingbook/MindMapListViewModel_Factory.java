/*
 * Produces MindMapListViewModel for Dagger from a single MindMapRepository provider stored at
 * construction. get() resolves that provider and forwards the value to newInstance.
 */
package cn.galrelin.app.ui.settingbook;

import cn.galrelin.app.data.repository.MindMapRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MindMapListViewModel_Factory implements Factory<MindMapListViewModel> {
  private final Provider<MindMapRepository> mindMapRepositoryProvider;

  public MindMapListViewModel_Factory(Provider<MindMapRepository> mindMapRepositoryProvider) {
    this.mindMapRepositoryProvider = mindMapRepositoryProvider;
  }

  @Override
  public MindMapListViewModel get() {
    // The provider is asked again on each call, so repository sharing depends on its binding, not
    // on this factory.
    return newInstance(mindMapRepositoryProvider.get());
  }

  public static MindMapListViewModel_Factory create(
      Provider<MindMapRepository> mindMapRepositoryProvider) {
    return new MindMapListViewModel_Factory(mindMapRepositoryProvider);
  }

  public static MindMapListViewModel newInstance(MindMapRepository mindMapRepository) {
    return new MindMapListViewModel(mindMapRepository);
  }
}
