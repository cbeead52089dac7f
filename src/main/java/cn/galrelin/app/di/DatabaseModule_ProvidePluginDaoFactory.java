package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.PluginDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidePluginDaoFactory implements Factory<PluginDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvidePluginDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PluginDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return providePluginDao(dbProvider.get());
  }

  public static DatabaseModule_ProvidePluginDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvidePluginDaoFactory(dbProvider);
  }

  public static PluginDao providePluginDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePluginDao(db));
  }
}
