/*
 * Builds VolumeChapterListViewModel instances for the Dagger graph from a VolumeRepository and a
 * ChapterRepository. The constructor only stores the two providers, which are not read until get
 * runs, so the repositories are resolved only when a view model is needed.
 */
package cn.galrelin.app.ui.volume;

import cn.galrelin.app.data.repository.ChapterRepository;
import cn.galrelin.app.data.repository.VolumeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VolumeChapterListViewModel_Factory implements Factory<VolumeChapterListViewModel> {
  private final Provider<VolumeRepository> volumeRepositoryProvider;

  private final Provider<ChapterRepository> chapterRepositoryProvider;

  public VolumeChapterListViewModel_Factory(Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider) {
    this.volumeRepositoryProvider = volumeRepositoryProvider;
    this.chapterRepositoryProvider = chapterRepositoryProvider;
  }

  /**
   * Each call queries both providers again and returns a new view model; whether the repositories
   * themselves are shared depends on how those providers are bound.
   */
  @Override
  public VolumeChapterListViewModel get() {
    return newInstance(volumeRepositoryProvider.get(), chapterRepositoryProvider.get());
  }

  public static VolumeChapterListViewModel_Factory create(
      Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider) {
    return new VolumeChapterListViewModel_Factory(volumeRepositoryProvider, chapterRepositoryProvider);
  }

  /**
   * Static path for callers that already hold both repositories; get also routes through here, so
   * both paths build the view model the same way.
   */
  public static VolumeChapterListViewModel newInstance(VolumeRepository volumeRepository,
      ChapterRepository chapterRepository) {
    return new VolumeChapterListViewModel(volumeRepository, chapterRepository);
  }
}
