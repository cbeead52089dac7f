/*
 * Builds BookReaderViewModel instances for Dagger from four dependencies: the volume, chapter and
 * wiki entry repositories plus the Application. The constructor only stores the four Provider
 * fields. Each get() call then asks every provider for a value and hands them to newInstance,
 * which calls the view model constructor directly. create() is the static way to wire providers
 * into a factory, and newInstance serves callers that already hold the dependencies.
 */
package cn.galrelin.app.ui.reader;

import android.app.Application;

import cn.galrelin.app.data.repository.ChapterRepository;
import cn.galrelin.app.data.repository.VolumeRepository;
import cn.galrelin.app.data.repository.WikiEntryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BookReaderViewModel_Factory implements Factory<BookReaderViewModel> {
  private final Provider<VolumeRepository> volumeRepositoryProvider;

  private final Provider<ChapterRepository> chapterRepositoryProvider;

  private final Provider<WikiEntryRepository> wikiEntryRepositoryProvider;

  private final Provider<Application> applicationProvider;

  public BookReaderViewModel_Factory(Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider,
      Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<Application> applicationProvider) {
    this.volumeRepositoryProvider = volumeRepositoryProvider;
    this.chapterRepositoryProvider = chapterRepositoryProvider;
    this.wikiEntryRepositoryProvider = wikiEntryRepositoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BookReaderViewModel get() {
    // Each call asks all four providers again and caches nothing here, so whether two view models
    // share a repository depends on how each Provider is bound. The argument order must match the
    // BookReaderViewModel constructor.
    return newInstance(volumeRepositoryProvider.get(), chapterRepositoryProvider.get(), wikiEntryRepositoryProvider.get(), applicationProvider.get());
  }

  public static BookReaderViewModel_Factory create(
      Provider<VolumeRepository> volumeRepositoryProvider,
      Provider<ChapterRepository> chapterRepositoryProvider,
      Provider<WikiEntryRepository> wikiEntryRepositoryProvider,
      Provider<Application> applicationProvider) {
    return new BookReaderViewModel_Factory(volumeRepositoryProvider, chapterRepositoryProvider, wikiEntryRepositoryProvider, applicationProvider);
  }

  public static BookReaderViewModel newInstance(VolumeRepository volumeRepository,
      ChapterRepository chapterRepository, WikiEntryRepository wikiEntryRepository,
      Application application) {
    return new BookReaderViewModel(volumeRepository, chapterRepository, wikiEntryRepository, application);
  }
}
