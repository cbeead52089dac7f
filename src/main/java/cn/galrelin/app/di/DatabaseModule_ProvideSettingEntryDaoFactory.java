/*
 * Supplies the SettingEntryDao to the dependency graph. Each get() asks a GalrelinDatabase
 * provider for the database and passes it to DatabaseModule.INSTANCE.provideSettingEntryDao.
 */
package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.SettingEntryDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideSettingEntryDaoFactory implements Factory<SettingEntryDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideSettingEntryDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SettingEntryDao get() {
    return provideSettingEntryDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideSettingEntryDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideSettingEntryDaoFactory(dbProvider);
  }

  /**
   * Static, so a caller already holding a database can skip the provider. checkNotNullFromProvides
   * throws if the module method returns null rather than letting a null DAO reach consumers.
   */
  public static SettingEntryDao provideSettingEntryDao(GalrelinDatabase db) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideSettingEntryDao(db));
  }
}
