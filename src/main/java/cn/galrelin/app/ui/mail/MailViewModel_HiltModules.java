/*
 * Adds MailViewModel to two Dagger map multibindings keyed lazily by its class. BindsModule maps
 * the key to the view model, and KeyModule maps it to true.
 */
package cn.galrelin.app.ui.mail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MailViewModel_HiltModules {
  private MailViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Exposes the existing MailViewModel binding as a ViewModel entry in the map, with no separate
     * provider method.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MailViewModel.class)
    public abstract ViewModel binds(MailViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the fixed value true; only the key's presence in the map matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
