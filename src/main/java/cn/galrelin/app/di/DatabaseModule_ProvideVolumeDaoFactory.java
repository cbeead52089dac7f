package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.VolumeDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideVolumeDaoFactory implements Factory<VolumeDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideVolumeDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public VolumeDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideVolumeDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideVolumeDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideVolumeDaoFactory(dbProvider);
  }

  public static VolumeDao provideVolumeDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideVolumeDao(db));
  }
}
