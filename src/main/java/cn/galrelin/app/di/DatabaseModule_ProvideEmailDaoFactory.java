package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.EmailDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideEmailDaoFactory implements Factory<EmailDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideEmailDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public EmailDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideEmailDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideEmailDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideEmailDaoFactory(dbProvider);
  }

  public static EmailDao provideEmailDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideEmailDao(db));
  }
}
