/*
 * Declares the Dagger component tree Hilt uses for this app, rooted at the @Singleton SingletonC.
 * Each nested *BuilderModule names one subcomponent and binds its Builder to the matching Hilt
 * builder interface; installing that module in a parent is what makes the child reachable.
 * SingletonC reaches ActivityRetainedC and ServiceC, ActivityRetainedC reaches ActivityC and
 * ViewModelC, ActivityC reaches FragmentC and ViewC, and FragmentC reaches ViewWithFragmentC.
 * Hilt's component managers get these builders through the entry-point interfaces each component
 * implements. Bindings therefore flow down from parent to child, never up.
 */
package cn.galrelin.app;

import cn.galrelin.app.di.DatabaseModule;
import cn.galrelin.app.di.LingxiModule;
import cn.galrelin.app.di.RepositoryEntryPoint;
import cn.galrelin.app.lingxi.ui.LingxiCommitHistoryViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiDiffViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiDiscoverViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiPrDetailViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiPrListViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiRepoDetailViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiSyncViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiViewModel_HiltModules;
import cn.galrelin.app.service.AiAgentEntryPoint;
import cn.galrelin.app.ui.asset.AssetLibraryViewModel_HiltModules;
import cn.galrelin.app.ui.book.BookDetailViewModel_HiltModules;
import cn.galrelin.app.ui.book.BookEditViewModel_HiltModules;
import cn.galrelin.app.ui.category.CategoryManageViewModel_HiltModules;
import cn.galrelin.app.ui.chapter.ChapterEditViewModel_HiltModules;
import cn.galrelin.app.ui.home.HomeViewModel_HiltModules;
import cn.galrelin.app.ui.mail.MailViewModel_HiltModules;
import cn.galrelin.app.ui.plugin.PluginViewModel_HiltModules;
import cn.galrelin.app.ui.reader.BookReaderViewModel_HiltModules;
import cn.galrelin.app.ui.search.SearchViewModel_HiltModules;
import cn.galrelin.app.ui.settingbook.MindMapListViewModel_HiltModules;
import cn.galrelin.app.ui.settingbook.MindMapViewModel_HiltModules;
import cn.galrelin.app.ui.statistics.StatisticsViewModel_HiltModules;
import cn.galrelin.app.ui.volume.VolumeChapterListViewModel_HiltModules;
import cn.galrelin.app.ui.wiki.BookWikiViewModel_HiltModules;
import cn.galrelin.app.ui.wiki.WikiEntryEditViewModel_HiltModules;
import cn.galrelin.app.ui.wiki.WikiEntryViewViewModel_HiltModules;
import cn.galrelin.app.ui.wiki.WikiStarMapViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a holder for the nested component and module types; the private constructor keeps
 * it from being instantiated.
 */
public final class GalrelinApp_HiltComponents {
  private GalrelinApp_HiltComponents() {
  }

  /**
   * Leaf of the tree, built from FragmentC. It has no modules or builder entry points of its own,
   * so it can use only bindings inherited from FragmentC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC. Installing ViewWithFragmentCBuilderModule and implementing
   * ViewWithFragmentComponentBuilderEntryPoint lets a view hosted in a fragment get its own
   * component from here. The DefaultViewModelFactories.FragmentEntryPoint lets fragments take
   * their ViewModel factories from this component.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC for views not tied to a fragment; like ViewWithFragmentC, it adds no
   * modules and relies on inherited bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Created for each ViewModel from ActivityRetainedC. Each listed BindsModule binds one screen's
   * ViewModel for HiltViewModelFactory. Every ViewModel named here also has a KeyModule in
   * ActivityRetainedC, and the two lists name the same ViewModels, so adding or removing a
   * ViewModel means editing both lists.
   */
  @Subcomponent(
      modules = {
          AssetLibraryViewModel_HiltModules.BindsModule.class,
          BookDetailViewModel_HiltModules.BindsModule.class,
          BookEditViewModel_HiltModules.BindsModule.class,
          BookReaderViewModel_HiltModules.BindsModule.class,
          BookWikiViewModel_HiltModules.BindsModule.class,
          CategoryManageViewModel_HiltModules.BindsModule.class,
          ChapterEditViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LingxiCommitHistoryViewModel_HiltModules.BindsModule.class,
          LingxiDiffViewModel_HiltModules.BindsModule.class,
          LingxiDiscoverViewModel_HiltModules.BindsModule.class,
          LingxiPrDetailViewModel_HiltModules.BindsModule.class,
          LingxiPrListViewModel_HiltModules.BindsModule.class,
          LingxiRepoDetailViewModel_HiltModules.BindsModule.class,
          LingxiSyncViewModel_HiltModules.BindsModule.class,
          LingxiViewModel_HiltModules.BindsModule.class,
          MailViewModel_HiltModules.BindsModule.class,
          MindMapListViewModel_HiltModules.BindsModule.class,
          MindMapViewModel_HiltModules.BindsModule.class,
          PluginViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          StatisticsViewModel_HiltModules.BindsModule.class,
          VolumeChapterListViewModel_HiltModules.BindsModule.class,
          WikiEntryEditViewModel_HiltModules.BindsModule.class,
          WikiEntryViewViewModel_HiltModules.BindsModule.class,
          WikiStarMapViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level component built from ActivityRetainedC. Because it implements
   * MainActivity_GeneratedInjector, MainActivity's fields are filled here from bindings visible at
   * activity level. FragmentCBuilderModule and ViewCBuilderModule make it the parent of FragmentC
   * and ViewC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * In Hilt's model this component outlives configuration changes. It holds the ViewModel key
   * modules, SavedStateHandle support and the lifecycle module, which every ActivityC and
   * ViewModelC it builds share. The two builder modules at the end of the list make it the parent
   * of ActivityC and ViewModelC.
   */
  @Subcomponent(
      modules = {
          AssetLibraryViewModel_HiltModules.KeyModule.class,
          BookDetailViewModel_HiltModules.KeyModule.class,
          BookEditViewModel_HiltModules.KeyModule.class,
          BookReaderViewModel_HiltModules.KeyModule.class,
          BookWikiViewModel_HiltModules.KeyModule.class,
          CategoryManageViewModel_HiltModules.KeyModule.class,
          ChapterEditViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LingxiCommitHistoryViewModel_HiltModules.KeyModule.class,
          LingxiDiffViewModel_HiltModules.KeyModule.class,
          LingxiDiscoverViewModel_HiltModules.KeyModule.class,
          LingxiPrDetailViewModel_HiltModules.KeyModule.class,
          LingxiPrListViewModel_HiltModules.KeyModule.class,
          LingxiRepoDetailViewModel_HiltModules.KeyModule.class,
          LingxiSyncViewModel_HiltModules.KeyModule.class,
          LingxiViewModel_HiltModules.KeyModule.class,
          MailViewModel_HiltModules.KeyModule.class,
          MindMapListViewModel_HiltModules.KeyModule.class,
          MindMapViewModel_HiltModules.KeyModule.class,
          PluginViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          StatisticsViewModel_HiltModules.KeyModule.class,
          VolumeChapterListViewModel_HiltModules.KeyModule.class,
          WikiEntryEditViewModel_HiltModules.KeyModule.class,
          WikiEntryViewViewModel_HiltModules.KeyModule.class,
          WikiStarMapViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules of its own, so services see only root-level bindings.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          LingxiModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements GalrelinApp_GeneratedInjector,
      RepositoryEntryPoint,
      AiAgentEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so each activity component is built from the retained
   * component rather than directly from the root.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Installed in SingletonC, which makes ActivityRetainedC the first level below the root on the
     * activity path.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Installed in SingletonC next to ActivityRetainedCBuilderModule, so ServiceC and
     * ActivityRetainedC are siblings that share only the root's bindings.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
