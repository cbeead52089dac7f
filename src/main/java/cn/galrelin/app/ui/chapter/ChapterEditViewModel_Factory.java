/*
 * Builds ChapterEditViewModel from chapter, book and volume repository providers. The constructor
 * only stores the providers. Each get() reads one value from each provider and passes them to
 * newInstance, which calls the view model constructor.
 */
package cn.galrelin.app.ui.chapter;

import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.data.repository.ChapterRepository;
import cn.galrelin.app.data.repository.VolumeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChapterEditViewModel_Factory implements Factory<ChapterEditViewModel> {
  /**
   * Holding providers instead of repositories means nothing is resolved when the factory is built.
   */
  private final Provider<ChapterRepository> chapterRepositoryProvider;

  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<VolumeRepository> volumeRepositoryProvider;

  public ChapterEditViewModel_Factory(Provider<ChapterRepository> chapterRepositoryProvider,
      Provider<BookRepository> bookRepositoryProvider,
      Provider<VolumeRepository> volumeRepositoryProvider) {
    this.chapterRepositoryProvider = chapterRepositoryProvider;
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.volumeRepositoryProvider = volumeRepositoryProvider;
  }

  @Override
  public ChapterEditViewModel get() {
    // Arguments are read in the order chapter, book, volume, which matches newInstance; swapping
    // two would not compile because the repository types differ. Since newInstance uses new, every
    // call returns a separate view model.
    return newInstance(chapterRepositoryProvider.get(), bookRepositoryProvider.get(), volumeRepositoryProvider.get());
  }

  /**
   * Same as the constructor, offered as a static entry point for wiring code.
   */
  public static ChapterEditViewModel_Factory create(
      Provider<ChapterRepository> chapterRepositoryProvider,
      Provider<BookRepository> bookRepositoryProvider,
      Provider<VolumeRepository> volumeRepositoryProvider) {
    return new ChapterEditViewModel_Factory(chapterRepositoryProvider, bookRepositoryProvider, volumeRepositoryProvider);
  }

  /**
   * Static, so code that already holds the three repositories can build the view model without
   * wrapping them in providers.
   */
  public static ChapterEditViewModel newInstance(ChapterRepository chapterRepository,
      BookRepository bookRepository, VolumeRepository volumeRepository) {
    return new ChapterEditViewModel(chapterRepository, bookRepository, volumeRepository);
  }
}
