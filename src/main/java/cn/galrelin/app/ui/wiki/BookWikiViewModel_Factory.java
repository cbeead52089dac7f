/*
 * Builds BookWikiViewModel instances for the Dagger graph from a WikiEntryRepository provider,
 * which is read on every get rather than at construction.
 */
package cn.galrelin.app.ui.wiki;

import cn.galrelin.app.data.repository.WikiEntryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookWikiViewModel_Factory implements Factory<BookWikiViewModel> {
  private final Provider<WikiEntryRepository> wikiEntryRepositoryProvider;

  public BookWikiViewModel_Factory(Provider<WikiEntryRepository> wikiEntryRepositoryProvider) {
    this.wikiEntryRepositoryProvider = wikiEntryRepositoryProvider;
  }

  @Override
  public BookWikiViewModel get() {
    return newInstance(wikiEntryRepositoryProvider.get());
  }

  public static BookWikiViewModel_Factory create(
      Provider<WikiEntryRepository> wikiEntryRepositoryProvider) {
    return new BookWikiViewModel_Factory(wikiEntryRepositoryProvider);
  }

  /**
   * Direct constructor call for callers that already hold a repository; get routes through here
   * too, so both paths build the view model the same way.
   */
  public static BookWikiViewModel newInstance(WikiEntryRepository wikiEntryRepository) {
    return new BookWikiViewModel(wikiEntryRepository);
  }
}
