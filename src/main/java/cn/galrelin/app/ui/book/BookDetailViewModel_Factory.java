/*
 * Builds BookDetailViewModel objects for Dagger from eight providers: a Context, plus repositories
 * for books, volumes, chapters, mind maps, wiki entries, wiki relations and documents. The
 * container calls get(), which reads every provider once and hands the results to newInstance().
 * newInstance() is the only place that calls the view model constructor. create() is a static way
 * to wrap the same providers. Fields, constructor parameters and call arguments all follow one
 * fixed order.
 */
package cn.galrelin.app.ui.book;

import android.content.Context;

import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.data.repository.ChapterRepository;
import cn.galrelin.app.data.repository.DocumentRepository;
import cn.galrelin.app.data.repository.MindMapRepository;
import cn.galrelin.app.data.repository.VolumeRepository;
import cn.galrelin.app.data.repository.WikiEntryRepository;
import cn.galrelin.app.data.repository.WikiRelationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookDetailViewModel_Factory implements Factory<BookDetailViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<BookRepository> bookRepositoryProvider;

  private final Provider<VolumeRepository> volumeRepositoryProvider;

  private final Provider<ChapterRepository> chapterRepositoryProvider;

  private final Provider<MindMapRepository> mindMapRepositoryProvider;

  private final Provider<WikiEntryRepository> wikiEntryRepositoryProvider;

  private final Provider<WikiRelationRepository> wikiRelationRepositoryProvider;

  private final Provider<DocumentRepository> documentRepositoryProvider;

  public BookDetailViewModel_Factory(Provider<Context> appContextProvider,
      Provider<BookRepository> bookRepositoryProvider,
      Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider,
      Provider<MindMapRepository> mindMapRepositoryProvider,
      Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<WikiRelationRepository> wikiRelationRepositoryProvider,
      Provider<DocumentRepository> documentRepositoryProvider) {
    this.appContextProvider = appContextProvider;
    this.bookRepositoryProvider = bookRepositoryProvider;
    this.volumeRepositoryProvider = volumeRepositoryProvider;
    this.chapterRepositoryProvider = chapterRepositoryProvider;
    this.mindMapRepositoryProvider = mindMapRepositoryProvider;
    this.wikiEntryRepositoryProvider = wikiEntryRepositoryProvider;
    this.wikiRelationRepositoryProvider = wikiRelationRepositoryProvider;
    this.documentRepositoryProvider = documentRepositoryProvider;
  }

  @Override
  public BookDetailViewModel get() {
    // The eight arguments are positional and must line up with newInstance(). Every parameter has
    // a distinct type, so a swapped pair fails to compile rather than misbehaving at run time.
    // Whether the repositories are fresh or shared per view model depends on how each provider is
    // scoped.
    return newInstance(appContextProvider.get(), bookRepositoryProvider.get(), volumeRepositoryProvider.get(), chapterRepositoryProvider.get(), mindMapRepositoryProvider.get(), wikiEntryRepositoryProvider.get(), wikiRelationRepositoryProvider.get(), documentRepositoryProvider.get());
  }

  /**
   * Stores the providers without reading any of them, so no Context or repository is fetched until
   * get() runs.
   */
  public static BookDetailViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<BookRepository> bookRepositoryProvider,
      Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider,
      Provider<MindMapRepository> mindMapRepositoryProvider,
      Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<WikiRelationRepository> wikiRelationRepositoryProvider,
      Provider<DocumentRepository> documentRepositoryProvider) {
    return new BookDetailViewModel_Factory(appContextProvider, bookRepositoryProvider, volumeRepositoryProvider, chapterRepositoryProvider, mindMapRepositoryProvider, wikiEntryRepositoryProvider, wikiRelationRepositoryProvider, documentRepositoryProvider);
  }

  /**
   * Passes its arguments straight to the constructor with no checks, so a null argument arrives
   * there unchanged. Being public and static, it also lets code that already holds all eight
   * objects build the view model without providers.
   */
  public static BookDetailViewModel newInstance(Context appContext, BookRepository bookRepository,
      VolumeRepository volumeRepository, ChapterRepository chapterRepository,
      MindMapRepository mindMapRepository, WikiEntryRepository wikiEntryRepository,
      WikiRelationRepository wikiRelationRepository, DocumentRepository documentRepository) {
    return new BookDetailViewModel(appContext, bookRepository, volumeRepository, chapterRepository, mindMapRepository, wikiEntryRepository, wikiRelationRepository, documentRepository);
  }
}
