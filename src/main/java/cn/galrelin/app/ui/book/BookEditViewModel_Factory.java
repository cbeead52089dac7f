/*
 * Builds BookEditViewModel objects for Dagger from a book repository provider and a category
 * repository provider. The container calls get(), which reads both providers and passes the values
 * to newInstance(). newInstance() is the one place that calls the view model constructor. create()
 * only wraps the providers in a new factory.
 */
package cn.galrelin.app.ui.book;

import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.data.repository.CategoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookEditViewModel_Factory implements Factory<BookEditViewModel> {
  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  public BookEditViewModel_Factory(Provider<BookRepository> bookRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
  }

  @Override
  public BookEditViewModel get() {
    // Both providers are queried once per call, in constructor order. Whether each view model gets
    // its own repositories depends on how those providers are scoped.
    return newInstance(bookRepositoryProvider.get(), categoryRepositoryProvider.get());
  }

  public static BookEditViewModel_Factory create(Provider<BookRepository> bookRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    return new BookEditViewModel_Factory(bookRepositoryProvider, categoryRepositoryProvider);
  }

  public static BookEditViewModel newInstance(BookRepository bookRepository,
      CategoryRepository categoryRepository) {
    return new BookEditViewModel(bookRepository, categoryRepository);
  }
}
