/*
 * Builds WikiStarMapViewModel instances for the Dagger graph from a WikiEntryRepository, a
 * WikiRelationRepository and a SavedStateHandle. All three providers are stored unread at
 * construction and resolved together inside get, so each call makes a new view model.
 */
package cn.galrelin.app.ui.wiki;

import androidx.lifecycle.SavedStateHandle;

import cn.galrelin.app.data.repository.WikiEntryRepository;
import cn.galrelin.app.data.repository.WikiRelationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WikiStarMapViewModel_Factory implements Factory<WikiStarMapViewModel> {
  private final Provider<WikiEntryRepository> wikiEntryRepositoryProvider;

  private final Provider<WikiRelationRepository> wikiRelationRepositoryProvider;

  /**
   * The SavedStateHandle arrives through a provider, just like the repositories, so the handle a
   * view model receives is whatever this provider returns at the moment get is called.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public WikiStarMapViewModel_Factory(Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<WikiRelationRepository> wikiRelationRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.wikiEntryRepositoryProvider = wikiEntryRepositoryProvider;
    this.wikiRelationRepositoryProvider = wikiRelationRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Arguments reach newInstance in constructor order: entries, relations, then the saved state
   * handle.
   */
  @Override
  public WikiStarMapViewModel get() {
    return newInstance(wikiEntryRepositoryProvider.get(), wikiRelationRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static WikiStarMapViewModel_Factory create(
      Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<WikiRelationRepository> wikiRelationRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new WikiStarMapViewModel_Factory(wikiEntryRepositoryProvider, wikiRelationRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Lets a caller supply all three values directly, for example a handle built by hand, without
   * going through providers.
   */
  public static WikiStarMapViewModel newInstance(WikiEntryRepository wikiEntryRepository,
      WikiRelationRepository wikiRelationRepository, SavedStateHandle savedStateHandle) {
    return new WikiStarMapViewModel(wikiEntryRepository, wikiRelationRepository, savedStateHandle);
  }
}
