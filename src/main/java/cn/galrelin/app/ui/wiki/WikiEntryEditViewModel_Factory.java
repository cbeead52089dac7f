/*
 * Builds WikiEntryEditViewModel instances for the Dagger graph from a WikiEntryRepository and an
 * AssetRepository. Both providers are kept as given and queried only inside get, once each per
 * call. Every get therefore yields a new view model built from whatever the providers return at
 * that moment.
 */
package cn.galrelin.app.ui.wiki;

import cn.galrelin.app.data.repository.AssetRepository;
import cn.galrelin.app.data.repository.WikiEntryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WikiEntryEditViewModel_Factory implements Factory<WikiEntryEditViewModel> {
  private final Provider<WikiEntryRepository> wikiEntryRepositoryProvider;

  private final Provider<AssetRepository> assetRepositoryProvider;

  public WikiEntryEditViewModel_Factory(Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider) {
    this.wikiEntryRepositoryProvider = wikiEntryRepositoryProvider;
    this.assetRepositoryProvider = assetRepositoryProvider;
  }

  @Override
  public WikiEntryEditViewModel get() {
    return newInstance(wikiEntryRepositoryProvider.get(), assetRepositoryProvider.get());
  }

  public static WikiEntryEditViewModel_Factory create(
      Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<AssetRepository> assetRepositoryProvider) {
    return new WikiEntryEditViewModel_Factory(wikiEntryRepositoryProvider, assetRepositoryProvider);
  }

  /**
   * Arguments pass straight through to the constructor in the same order, wiki entries first and
   * assets second.
   */
  public static WikiEntryEditViewModel newInstance(WikiEntryRepository wikiEntryRepository,
      AssetRepository assetRepository) {
    return new WikiEntryEditViewModel(wikiEntryRepository, assetRepository);
  }
}
