package cn.galrelin.app.di;

import cn.galrelin.app.data.local.dao.TodoItemDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideTodoItemDaoFactory implements Factory<TodoItemDao> {
  private final Provider<GalrelinDatabase> dbProvider;

  public DatabaseModule_ProvideTodoItemDaoFactory(Provider<GalrelinDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TodoItemDao get() {
    // Asks the database provider on every call, so this factory only shares a DAO if that provider
    // is scoped.
    return provideTodoItemDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideTodoItemDaoFactory create(
      Provider<GalrelinDatabase> dbProvider) {
    return new DatabaseModule_ProvideTodoItemDaoFactory(dbProvider);
  }

  public static TodoItemDao provideTodoItemDao(GalrelinDatabase db) {
    // Delegates to the module and throws if it returns null, because this binding is not declared
    // nullable and consumers expect a DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideTodoItemDao(db));
  }
}
