/*
 * Builds WikiEntryViewViewModel instances for the Dagger graph from a WikiEntryRepository and a
 * WikiRelationRepository. The constructor only stores both providers, and each get resolves them
 * afresh and hands the results to newInstance. Any scoping of the repositories is therefore
 * decided by the providers, not here.
 */
package cn.galrelin.app.ui.wiki;

import cn.galrelin.app.data.repository.WikiEntryRepository;
import cn.galrelin.app.data.repository.WikiRelationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WikiEntryViewViewModel_Factory implements Factory<WikiEntryViewViewModel> {
  private final Provider<WikiEntryRepository> wikiEntryRepositoryProvider;

  private final Provider<WikiRelationRepository> wikiRelationRepositoryProvider;

  public WikiEntryViewViewModel_Factory(Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<WikiRelationRepository> wikiRelationRepositoryProvider) {
    this.wikiEntryRepositoryProvider = wikiEntryRepositoryProvider;
    this.wikiRelationRepositoryProvider = wikiRelationRepositoryProvider;
  }

  /**
   * Providers are read in constructor argument order, entries before relations.
   */
  @Override
  public WikiEntryViewViewModel get() {
    return newInstance(wikiEntryRepositoryProvider.get(), wikiRelationRepositoryProvider.get());
  }

  public static WikiEntryViewViewModel_Factory create(
      Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<WikiRelationRepository> wikiRelationRepositoryProvider) {
    return new WikiEntryViewViewModel_Factory(wikiEntryRepositoryProvider, wikiRelationRepositoryProvider);
  }

  /**
   * Usable without providers when a caller already has both repositories.
   */
  public static WikiEntryViewViewModel newInstance(WikiEntryRepository wikiEntryRepository,
      WikiRelationRepository wikiRelationRepository) {
    return new WikiEntryViewViewModel(wikiEntryRepository, wikiRelationRepository);
  }
}
