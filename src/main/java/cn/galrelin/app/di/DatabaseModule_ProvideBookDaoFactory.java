package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.BookDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideBookDaoFactory implements Factory<BookDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideBookDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public BookDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideBookDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideBookDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideBookDaoFactory(dbProvider);
  }

  public static BookDao provideBookDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideBookDao(db));
  }
}
