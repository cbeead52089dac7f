package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.WikiEntryDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideWikiEntryDaoFactory implements Factory<WikiEntryDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideWikiEntryDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public WikiEntryDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideWikiEntryDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideWikiEntryDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideWikiEntryDaoFactory(dbProvider);
  }

  public static WikiEntryDao provideWikiEntryDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideWikiEntryDao(db));
  }
}
