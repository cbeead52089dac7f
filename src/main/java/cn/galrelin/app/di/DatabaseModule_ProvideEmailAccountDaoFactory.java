package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.EmailAccountDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideEmailAccountDaoFactory implements Factory<EmailAccountDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideEmailAccountDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public EmailAccountDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideEmailAccountDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideEmailAccountDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideEmailAccountDaoFactory(dbProvider);
  }

  public static EmailAccountDao provideEmailAccountDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideEmailAccountDao(db));
  }
}
