package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.DocumentFolderDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideDocumentFolderDaoFactory implements Factory<DocumentFolderDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideDocumentFolderDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public DocumentFolderDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideDocumentFolderDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideDocumentFolderDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideDocumentFolderDaoFactory(dbProvider);
  }

  public static DocumentFolderDao provideDocumentFolderDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDocumentFolderDao(db));
  }
}
