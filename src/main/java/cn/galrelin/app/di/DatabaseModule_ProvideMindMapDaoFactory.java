package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.MindMapDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideMindMapDaoFactory implements Factory<MindMapDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideMindMapDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MindMapDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideMindMapDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideMindMapDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideMindMapDaoFactory(dbProvider);
  }

  public static MindMapDao provideMindMapDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMindMapDao(db));
  }
}
