/*
 * Registers LingxiCommitHistoryViewModel with Dagger map multibindings under a class key.
 * BindsModule places the view model in a ViewModel map, and KeyModule puts true in a Boolean map
 * under the same key.
 */
package cn.galrelin.app.lingxi.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LingxiCommitHistoryViewModel_HiltModules {
  private LingxiCommitHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LingxiCommitHistoryViewModel.class)
    public abstract ViewModel binds(LingxiCommitHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LingxiCommitHistoryViewModel.class)
    public static boolean provide() {
      // The value never changes, so only the presence of the key carries meaning.
      return true;
    }
  }
}
