package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.ChapterDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideChapterDaoFactory implements Factory<ChapterDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideChapterDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ChapterDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideChapterDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideChapterDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideChapterDaoFactory(dbProvider);
  }

  public static ChapterDao provideChapterDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideChapterDao(db));
  }
}
