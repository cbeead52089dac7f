package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.WikiRelationDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideWikiRelationDaoFactory implements Factory<WikiRelationDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideWikiRelationDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public WikiRelationDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideWikiRelationDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideWikiRelationDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideWikiRelationDaoFactory(dbProvider);
  }

  public static WikiRelationDao provideWikiRelationDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideWikiRelationDao(db));
  }
}
