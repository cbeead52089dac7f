/*
 * Builds StatisticsViewModel for Dagger from a book repository and a chapter repository. Both are
 * held as Provider fields assigned in the constructor. get() resolves each provider and passes the
 * results to newInstance, which calls the constructor directly. create() is the static entry point
 * that wraps a pair of providers into a factory.
 */
package cn.galrelin.app.ui.statistics;

import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.data.repository.ChapterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StatisticsViewModel_Factory implements Factory<StatisticsViewModel> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<ChapterRepository> chapterRepositoryProvider;

  public StatisticsViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.chapterRepositoryProvider = chapterRepositoryProvider;
  }

  @Override
  public StatisticsViewModel get() {
    // Providers are queried on each call rather than stored as values, and the order, books then
    // chapters, must match the StatisticsViewModel constructor.
    return newInstance(bookRepositoryProvider.get(), chapterRepositoryProvider.get());
  }

  public static StatisticsViewModel_Factory create(
      Provider<BookRepository> bookRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider) {
    return new StatisticsViewModel_Factory(bookRepositoryProvider, chapterRepositoryProvider);
  }

  public static StatisticsViewModel newInstance(BookRepository bookRepository,
      ChapterRepository chapterRepository) {
    return new StatisticsViewModel(bookRepository, chapterRepository);
  }
}
