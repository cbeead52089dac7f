/*
 * Builds SearchViewModel for Dagger from a book repository and a chapter repository, both held as
 * Provider fields set once in the constructor. get() resolves both providers and passes the values
 * to newInstance, which invokes the constructor. create() wraps the providers into a new factory.
 */
package cn.galrelin.app.ui.search;

import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.data.repository.ChapterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<ChapterRepository> chapterRepositoryProvider;

  public SearchViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.chapterRepositoryProvider = chapterRepositoryProvider;
  }

  @Override
  public SearchViewModel get() {
    // Both providers are queried on every call, book repository first, matching the constructor's
    // parameter order.
    return newInstance(bookRepositoryProvider.get(), chapterRepositoryProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<BookRepository> bookRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider) {
    return new SearchViewModel_Factory(bookRepositoryProvider, chapterRepositoryProvider);
  }

  public static SearchViewModel newInstance(BookRepository bookRepository,
      ChapterRepository chapterRepository) {
    return new SearchViewModel(bookRepository, chapterRepository);
  }
}
