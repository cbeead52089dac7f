/*
 * Builds HomeViewModel from book, category, volume and chapter repository providers. The
 * constructor stores the four providers without calling them. Each get() resolves all four and
 * hands them to newInstance, so each call creates a new HomeViewModel.
 */
package cn.galrelin.app.ui.home;

import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.data.repository.CategoryRepository;
import cn.galrelin.app.data.repository.ChapterRepository;
import cn.galrelin.app.data.repository.VolumeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * The four provider fields are final and set once, so one factory can be called repeatedly and
   * from any place that holds it.
   */
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<VolumeRepository> volumeRepositoryProvider;

  private final Provider<ChapterRepository> chapterRepositoryProvider;

  public HomeViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.volumeRepositoryProvider = volumeRepositoryProvider;
    this.chapterRepositoryProvider = chapterRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are read in book, category, volume, chapter order, the same order newInstance
    // declares. All four are resolved even when only some are needed, so a failing provider stops
    // construction of the view model.
    return newInstance(bookRepositoryProvider.get(), categoryRepositoryProvider.get(), volumeRepositoryProvider.get(), chapterRepositoryProvider.get());
  }

  /**
   * Static wrapper around the constructor; its arguments must be in the same order as the fields.
   */
  public static HomeViewModel_Factory create(Provider<BookRepository> bookRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider) {
    return new HomeViewModel_Factory(bookRepositoryProvider, categoryRepositoryProvider, volumeRepositoryProvider, chapterRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold the repositories; it skips the
   * providers entirely and does no checks of its own.
   */
  public static HomeViewModel newInstance(BookRepository bookRepository,
      CategoryRepository categoryRepository, VolumeRepository volumeRepository,
      ChapterRepository chapterRepository) {
    return new HomeViewModel(bookRepository, categoryRepository, volumeRepository, chapterRepository);
  }
}
