/*
 * Creates MindMapViewModel for Dagger from one MindMapRepository provider kept in a final field.
 * get() resolves the provider and forwards the repository to newInstance, which calls the
 * constructor.
 */
package cn.galrelin.app.ui.settingbook;

import cn.galrelin.app.data.repository.MindMapRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MindMapViewModel_Factory implements Factory<MindMapViewModel> {
  private final Provider<MindMapRepository> mindMapRepositoryProvider;

  public MindMapViewModel_Factory(Provider<MindMapRepository> mindMapRepositoryProvider) {
    this.mindMapRepositoryProvider = mindMapRepositoryProvider;
  }

  @Override
  public MindMapViewModel get() {
    // Because the provider is resolved on every call, each view model receives whatever instance
    // the repository binding yields at that moment.
    return newInstance(mindMapRepositoryProvider.get());
  }

  public static MindMapViewModel_Factory create(
      Provider<MindMapRepository> mindMapRepositoryProvider) {
    return new MindMapViewModel_Factory(mindMapRepositoryProvider);
  }

  public static MindMapViewModel newInstance(MindMapRepository mindMapRepository) {
    return new MindMapViewModel(mindMapRepository);
  }
}
