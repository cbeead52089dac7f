/*
 * Builds and wires the app's Dagger/Hilt dependency graph: one application-level component created
 * from an ApplicationContextModule, plus child components for retained activity state, activities,
 * fragments, views, ViewModels and services. Each child is made through a builder that holds its
 * parent component objects and needs one seed object, so a component can reach every binding of
 * its ancestors. Application-wide bindings are SwitchingProvider objects wrapped in DoubleCheck,
 * so the database, repositories, services and the Lingxi network stack are each built once, on
 * first request, and then shared. ViewModel providers are not wrapped, so each request constructs
 * a new ViewModel from those shared dependencies.
 */
package cn.galrelin.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import cn.galrelin.app.data.local.dao.AssetDao;
import cn.galrelin.app.data.local.dao.BookDao;
import cn.galrelin.app.data.local.dao.CategoryDao;
import cn.galrelin.app.data.local.dao.ChapterDao;
import cn.galrelin.app.data.local.dao.ChatMessageDao;
import cn.galrelin.app.data.local.dao.DocumentDao;
import cn.galrelin.app.data.local.dao.DocumentFolderDao;
import cn.galrelin.app.data.local.dao.EmailAccountDao;
import cn.galrelin.app.data.local.dao.EmailDao;
import cn.galrelin.app.data.local.dao.MindMapDao;
import cn.galrelin.app.data.local.dao.PluginDao;
import cn.galrelin.app.data.local.dao.TodoItemDao;
import cn.galrelin.app.data.local.dao.VolumeDao;
import cn.galrelin.app.data.local.dao.WikiEntryDao;
import cn.galrelin.app.data.local.dao.WikiRelationDao;
import cn.galrelin.app.data.local.database.GalrelinDatabase;
import cn.galrelin.app.data.repository.AssetRepository;
import cn.galrelin.app.data.repository.BookRepository;
import cn.galrelin.app.data.repository.CategoryRepository;
import cn.galrelin.app.data.repository.ChapterRepository;
import cn.galrelin.app.data.repository.ChatMessageRepository;
import cn.galrelin.app.data.repository.DocumentRepository;
import cn.galrelin.app.data.repository.EmailAccountRepository;
import cn.galrelin.app.data.repository.EmailRepository;
import cn.galrelin.app.data.repository.MindMapRepository;
import cn.galrelin.app.data.repository.PluginRepository;
import cn.galrelin.app.data.repository.TodoItemRepository;
import cn.galrelin.app.data.repository.VolumeRepository;
import cn.galrelin.app.data.repository.WikiEntryRepository;
import cn.galrelin.app.data.repository.WikiRelationRepository;
import cn.galrelin.app.di.DatabaseModule_ProvideAssetDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideBookDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideCategoryDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideChapterDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideChatMessageDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideDatabaseFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideDocumentDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideDocumentFolderDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideEmailAccountDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideEmailDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideMindMapDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvidePluginDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideTodoItemDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideVolumeDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideWikiEntryDaoFactory;
import cn.galrelin.app.di.DatabaseModule_ProvideWikiRelationDaoFactory;
import cn.galrelin.app.di.LingxiModule_ProvideLingxiApiFactory;
import cn.galrelin.app.di.LingxiModule_ProvideLingxiJsonFactory;
import cn.galrelin.app.di.LingxiModule_ProvideLingxiOkHttpClientFactory;
import cn.galrelin.app.di.LingxiModule_ProvideLingxiRetrofitFactory;
import cn.galrelin.app.domain.service.MailService;
import cn.galrelin.app.domain.service.ai.AiAgentService;
import cn.galrelin.app.domain.service.ai.GalrelinToolExecutor;
import cn.galrelin.app.lingxi.data.LingxiCommitRepository;
import cn.galrelin.app.lingxi.data.LingxiPrRepository;
import cn.galrelin.app.lingxi.data.LingxiRepoRepository;
import cn.galrelin.app.lingxi.data.LingxiSyncRepository;
import cn.galrelin.app.lingxi.data.local.LingxiAuthStore;
import cn.galrelin.app.lingxi.data.remote.AuthInterceptor;
import cn.galrelin.app.lingxi.data.remote.LingxiApi;
import cn.galrelin.app.lingxi.data.remote.SessionEventBus;
import cn.galrelin.app.lingxi.data.remote.TokenAuthenticator;
import cn.galrelin.app.lingxi.ui.LingxiCommitHistoryViewModel;
import cn.galrelin.app.lingxi.ui.LingxiCommitHistoryViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiDiffViewModel;
import cn.galrelin.app.lingxi.ui.LingxiDiffViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiDiscoverViewModel;
import cn.galrelin.app.lingxi.ui.LingxiDiscoverViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiPrDetailViewModel;
import cn.galrelin.app.lingxi.ui.LingxiPrDetailViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiPrListViewModel;
import cn.galrelin.app.lingxi.ui.LingxiPrListViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiRepoDetailViewModel;
import cn.galrelin.app.lingxi.ui.LingxiRepoDetailViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiSyncViewModel;
import cn.galrelin.app.lingxi.ui.LingxiSyncViewModel_HiltModules;
import cn.galrelin.app.lingxi.ui.LingxiViewModel;
import cn.galrelin.app.lingxi.ui.LingxiViewModel_HiltModules;
import cn.galrelin.app.ui.asset.AssetLibraryViewModel;
import cn.galrelin.app.ui.asset.AssetLibraryViewModel_HiltModules;
import cn.galrelin.app.ui.book.BookDetailViewModel;
import cn.galrelin.app.ui.book.BookDetailViewModel_HiltModules;
import cn.galrelin.app.ui.book.BookEditViewModel;
import cn.galrelin.app.ui.book.BookEditViewModel_HiltModules;
import cn.galrelin.app.ui.category.CategoryManageViewModel;
import cn.galrelin.app.ui.category.CategoryManageViewModel_HiltModules;
import cn.galrelin.app.ui.chapter.ChapterEditViewModel;
import cn.galrelin.app.ui.chapter.ChapterEditViewModel_HiltModules;
import cn.galrelin.app.ui.home.HomeViewModel;
import cn.galrelin.app.ui.home.HomeViewModel_HiltModules;
import cn.galrelin.app.ui.mail.MailViewModel;
import cn.galrelin.app.ui.mail.MailViewModel_HiltModules;
import cn.galrelin.app.ui.plugin.PluginViewModel;
import cn.galrelin.app.ui.plugin.PluginViewModel_HiltModules;
import cn.galrelin.app.ui.reader.BookReaderViewModel;
import cn.galrelin.app.ui.reader.BookReaderViewModel_HiltModules;
import cn.galrelin.app.ui.search.SearchViewModel;
import cn.galrelin.app.ui.search.SearchViewModel_HiltModules;
import cn.galrelin.app.ui.settingbook.MindMapListViewModel;
import cn.galrelin.app.ui.settingbook.MindMapListViewModel_HiltModules;
import cn.galrelin.app.ui.settingbook.MindMapViewModel;
import cn.galrelin.app.ui.settingbook.MindMapViewModel_HiltModules;
import cn.galrelin.app.ui.statistics.StatisticsViewModel;
import cn.galrelin.app.ui.statistics.StatisticsViewModel_HiltModules;
import cn.galrelin.app.ui.volume.VolumeChapterListViewModel;
import cn.galrelin.app.ui.volume.VolumeChapterListViewModel_HiltModules;
import cn.galrelin.app.ui.wiki.BookWikiViewModel;
import cn.galrelin.app.ui.wiki.BookWikiViewModel_HiltModules;
import cn.galrelin.app.ui.wiki.WikiEntryEditViewModel;
import cn.galrelin.app.ui.wiki.WikiEntryEditViewModel_HiltModules;
import cn.galrelin.app.ui.wiki.WikiEntryViewViewModel;
import cn.galrelin.app.ui.wiki.WikiEntryViewViewModel_HiltModules;
import cn.galrelin.app.ui.wiki.WikiStarMapViewModel;
import cn.galrelin.app.ui.wiki.WikiStarMapViewModel_HiltModules;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Entry point to the graph. The class holds no state and cannot be instantiated; callers reach the
 * root component only through builder(), and every nested implementation below is private, so the
 * rest of the app sees them only through the GalrelinApp_HiltComponents types they extend.
 */
public final class DaggerGalrelinApp_HiltComponents_SingletonC {
  private DaggerGalrelinApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder each call. Builders share nothing, so two build() calls yield two
   * independent root components, each with its own database object and its own repository
   * instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the root component needs. Supplying it is mandatory; build() rejects a
   * Builder whose module was never set.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Rejects null at once with a NullPointerException from Preconditions.checkNotNull, so a bad
     * argument fails at the call site rather than inside build(). Calling the setter twice keeps
     * the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Creates the root component. The check throws an IllegalStateException naming
     * ApplicationContextModule when the setter was never called. After that, construction only
     * wires providers, so no database, repository or network object exists until something first
     * asks for it.
     */
    public GalrelinApp_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Starts a retained-activity component under the given root. The root link is fixed when the
   * root creates this builder; the SavedStateHandleHolder must be set before build(), which
   * otherwise throws.
   */
  private static final class ActivityRetainedCBuilder implements GalrelinApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // Fails fast on null; build() separately verifies that the setter was called at all.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public GalrelinApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // Every retained component built here points at the same SingletonCImpl, so all of them
      // share the application-wide providers while each owns its own lifecycle provider.
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds an activity component beneath one particular retained component. Both parents are fixed
   * when activityComponentBuilder() creates this builder; only the Activity varies, and build()
   * throws if it was not supplied.
   */
  private static final class ActivityCBuilder implements GalrelinApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public GalrelinApp_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The new ActivityCImpl shares both parents with every sibling activity component built
      // under the same retained component.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds a fragment component. It carries the activity component as well as the two higher
   * ancestors, because the resulting FragmentCImpl forwards ViewModel factory requests to that
   * activity component and passes all three links on to view-with-fragment builders.
   */
  private static final class FragmentCBuilder implements GalrelinApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public GalrelinApp_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds the component for a View hosted by a fragment. It is the deepest level of the activity
   * branch and needs all four ancestors plus the View, which build() requires.
   */
  private static final class ViewWithFragmentCBuilder implements GalrelinApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GalrelinApp_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds the component for a View attached directly to an activity. Unlike
   * ViewWithFragmentCBuilder it has no fragment ancestor, so it carries only the root, retained
   * and activity components.
   */
  private static final class ViewCBuilder implements GalrelinApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GalrelinApp_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds the per-ViewModel component. It hangs off the retained component, not the activity
   * component, and needs two seeds: the SavedStateHandle handed to one ViewModel and the
   * ViewModelLifecycle.
   */
  private static final class ViewModelCBuilder implements GalrelinApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // The two setters can be called in either order; only build() checks that both were
      // supplied.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public GalrelinApp_HiltComponents.ViewModelC build() {
      // The checks run in this order, so when both seeds are missing the exception names
      // SavedStateHandle first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds a service component. Services sit directly under the root component, so the builder
   * carries only that parent and the Service instance, which build() requires.
   */
  private static final class ServiceCBuilder implements GalrelinApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public GalrelinApp_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for a fragment-hosted View. It keeps the ancestor links passed by its builder and
   * defines no bindings or injection methods of its own.
   */
  private static final class ViewWithFragmentCImpl extends GalrelinApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment component. Its ViewModel factory comes from the owning activity component, so a
   * fragment resolves ViewModels from the same key set and the same shared repositories as its
   * activity.
   */
  private static final class FragmentCImpl extends GalrelinApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Assigned in its declaration, which Java runs before the constructor body, so the reference
     * is ready whenever viewWithFragmentComponentBuilder() passes it to a child builder.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates instead of building its own factory; each call still yields a new factory
      // object, because the activity's method creates a new ViewModelCBuilder every time.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Returns a new builder per call; the View still has to be supplied before build() succeeds.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for a View attached straight to an activity; it holds its ancestor links and defines
   * no bindings of its own.
   */
  private static final class ViewCImpl extends GalrelinApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity component. It injects MainActivity, exposes the ViewModel key set used by Hilt's
   * ViewModel factory, and hands out builders for fragment, view and ViewModel child components,
   * each wired back to this component's parents.
   */
  private static final class ActivityCImpl extends GalrelinApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // The public hook hands the work to injectMainActivity2, which fills MainActivity's injected
      // field and returns the same instance.
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the ViewModel key set with a new ViewModelCBuilder bound to this component's root
      // and retained parents. Because that builder is tied to the retained level, ViewModel
      // dependencies are resolved without any activity-level bindings, and build() still needs a
      // SavedStateHandle and a ViewModelLifecycle.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Maps each injectable ViewModel class to the value from its KeyModule. The map is keyed by
     * class-name strings and LazyClassKeyMap matches a requested Class by its name, so these
     * strings must equal the fully qualified class names exactly; a renamed ViewModel whose string
     * was left unchanged would no longer be found.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The 26 passed to newMapBuilder is the expected entry count and equals the number of put
      // calls. Adding a ViewModel means a put here, a put in getHiltViewModelMap, a string in both
      // LazyClassKeyProvider classes, a provider field, an id in initialize and a matching case in
      // SwitchingProvider.get.
      return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(26).put(LazyClassKeyProvider.cn_galrelin_app_ui_asset_AssetLibraryViewModel, AssetLibraryViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_book_BookDetailViewModel, BookDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_book_BookEditViewModel, BookEditViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_reader_BookReaderViewModel, BookReaderViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_wiki_BookWikiViewModel, BookWikiViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_category_CategoryManageViewModel, CategoryManageViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_chapter_ChapterEditViewModel, ChapterEditViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_home_HomeViewModel, HomeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiCommitHistoryViewModel, LingxiCommitHistoryViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiDiffViewModel, LingxiDiffViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiDiscoverViewModel, LingxiDiscoverViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiPrDetailViewModel, LingxiPrDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiPrListViewModel, LingxiPrListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiRepoDetailViewModel, LingxiRepoDetailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiSyncViewModel, LingxiSyncViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiViewModel, LingxiViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_mail_MailViewModel, MailViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_settingbook_MindMapListViewModel, MindMapListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_settingbook_MindMapViewModel, MindMapViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_plugin_PluginViewModel, PluginViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_search_SearchViewModel, SearchViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_statistics_StatisticsViewModel, StatisticsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_volume_VolumeChapterListViewModel, VolumeChapterListViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_wiki_WikiEntryEditViewModel, WikiEntryEditViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_wiki_WikiEntryViewViewModel, WikiEntryViewViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.cn_galrelin_app_ui_wiki_WikiStarMapViewModel, WikiStarMapViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Each call returns a new, empty builder; nothing created through an earlier builder is
      // reused.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this component as the fragment's activity ancestor, so fragments of the same
      // activity share its parents.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Views created from this builder get this activity component as parent but no fragment
      // link.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * MainActivity gets the same PluginRepository instance as GalrelinApp, PluginViewModel and
     * AiAgentService, because that provider is memoized at singleton level.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      // On first use the provider builds PluginRepository, which also resolves the database
      // through pluginDao(); later injections of MainActivity reuse the cached repository.
      MainActivity_MembersInjector.injectPluginRepository(instance, singletonCImpl.pluginRepositoryProvider.get());
      return instance;
    }

    /**
     * Holds the fully qualified names used as keys in getViewModelKeys. ViewModelCImpl keeps its
     * own copy with identical strings, and the two must stay in step because both maps are looked
     * up with the same ViewModel classes.
     */
    private static final class LazyClassKeyProvider {
      static String cn_galrelin_app_ui_home_HomeViewModel = "cn.galrelin.app.ui.home.HomeViewModel";

      static String cn_galrelin_app_ui_book_BookDetailViewModel = "cn.galrelin.app.ui.book.BookDetailViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiViewModel = "cn.galrelin.app.lingxi.ui.LingxiViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiCommitHistoryViewModel = "cn.galrelin.app.lingxi.ui.LingxiCommitHistoryViewModel";

      static String cn_galrelin_app_ui_search_SearchViewModel = "cn.galrelin.app.ui.search.SearchViewModel";

      static String cn_galrelin_app_ui_volume_VolumeChapterListViewModel = "cn.galrelin.app.ui.volume.VolumeChapterListViewModel";

      static String cn_galrelin_app_ui_wiki_WikiEntryViewViewModel = "cn.galrelin.app.ui.wiki.WikiEntryViewViewModel";

      static String cn_galrelin_app_ui_chapter_ChapterEditViewModel = "cn.galrelin.app.ui.chapter.ChapterEditViewModel";

      static String cn_galrelin_app_ui_reader_BookReaderViewModel = "cn.galrelin.app.ui.reader.BookReaderViewModel";

      static String cn_galrelin_app_ui_book_BookEditViewModel = "cn.galrelin.app.ui.book.BookEditViewModel";

      static String cn_galrelin_app_ui_plugin_PluginViewModel = "cn.galrelin.app.ui.plugin.PluginViewModel";

      static String cn_galrelin_app_ui_settingbook_MindMapViewModel = "cn.galrelin.app.ui.settingbook.MindMapViewModel";

      static String cn_galrelin_app_ui_wiki_BookWikiViewModel = "cn.galrelin.app.ui.wiki.BookWikiViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiSyncViewModel = "cn.galrelin.app.lingxi.ui.LingxiSyncViewModel";

      static String cn_galrelin_app_ui_statistics_StatisticsViewModel = "cn.galrelin.app.ui.statistics.StatisticsViewModel";

      static String cn_galrelin_app_ui_wiki_WikiEntryEditViewModel = "cn.galrelin.app.ui.wiki.WikiEntryEditViewModel";

      static String cn_galrelin_app_ui_mail_MailViewModel = "cn.galrelin.app.ui.mail.MailViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiRepoDetailViewModel = "cn.galrelin.app.lingxi.ui.LingxiRepoDetailViewModel";

      static String cn_galrelin_app_ui_asset_AssetLibraryViewModel = "cn.galrelin.app.ui.asset.AssetLibraryViewModel";

      static String cn_galrelin_app_ui_category_CategoryManageViewModel = "cn.galrelin.app.ui.category.CategoryManageViewModel";

      static String cn_galrelin_app_ui_wiki_WikiStarMapViewModel = "cn.galrelin.app.ui.wiki.WikiStarMapViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiPrListViewModel = "cn.galrelin.app.lingxi.ui.LingxiPrListViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiPrDetailViewModel = "cn.galrelin.app.lingxi.ui.LingxiPrDetailViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiDiscoverViewModel = "cn.galrelin.app.lingxi.ui.LingxiDiscoverViewModel";

      static String cn_galrelin_app_ui_settingbook_MindMapListViewModel = "cn.galrelin.app.ui.settingbook.MindMapListViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiDiffViewModel = "cn.galrelin.app.lingxi.ui.LingxiDiffViewModel";

      HomeViewModel cn_galrelin_app_ui_home_HomeViewModel2;

      BookDetailViewModel cn_galrelin_app_ui_book_BookDetailViewModel2;

      LingxiViewModel cn_galrelin_app_lingxi_ui_LingxiViewModel2;

      LingxiCommitHistoryViewModel cn_galrelin_app_lingxi_ui_LingxiCommitHistoryViewModel2;

      SearchViewModel cn_galrelin_app_ui_search_SearchViewModel2;

      VolumeChapterListViewModel cn_galrelin_app_ui_volume_VolumeChapterListViewModel2;

      WikiEntryViewViewModel cn_galrelin_app_ui_wiki_WikiEntryViewViewModel2;

      ChapterEditViewModel cn_galrelin_app_ui_chapter_ChapterEditViewModel2;

      BookReaderViewModel cn_galrelin_app_ui_reader_BookReaderViewModel2;

      BookEditViewModel cn_galrelin_app_ui_book_BookEditViewModel2;

      PluginViewModel cn_galrelin_app_ui_plugin_PluginViewModel2;

      MindMapViewModel cn_galrelin_app_ui_settingbook_MindMapViewModel2;

      BookWikiViewModel cn_galrelin_app_ui_wiki_BookWikiViewModel2;

      LingxiSyncViewModel cn_galrelin_app_lingxi_ui_LingxiSyncViewModel2;

      StatisticsViewModel cn_galrelin_app_ui_statistics_StatisticsViewModel2;

      WikiEntryEditViewModel cn_galrelin_app_ui_wiki_WikiEntryEditViewModel2;

      MailViewModel cn_galrelin_app_ui_mail_MailViewModel2;

      LingxiRepoDetailViewModel cn_galrelin_app_lingxi_ui_LingxiRepoDetailViewModel2;

      AssetLibraryViewModel cn_galrelin_app_ui_asset_AssetLibraryViewModel2;

      CategoryManageViewModel cn_galrelin_app_ui_category_CategoryManageViewModel2;

      WikiStarMapViewModel cn_galrelin_app_ui_wiki_WikiStarMapViewModel2;

      LingxiPrListViewModel cn_galrelin_app_lingxi_ui_LingxiPrListViewModel2;

      LingxiPrDetailViewModel cn_galrelin_app_lingxi_ui_LingxiPrDetailViewModel2;

      LingxiDiscoverViewModel cn_galrelin_app_lingxi_ui_LingxiDiscoverViewModel2;

      MindMapListViewModel cn_galrelin_app_ui_settingbook_MindMapListViewModel2;

      LingxiDiffViewModel cn_galrelin_app_lingxi_ui_LingxiDiffViewModel2;
    }
  }

  /**
   * Per-ViewModel component. It creates one SwitchingProvider per ViewModel, keyed by an integer
   * id; getHiltViewModelMap exposes them by class, and each get() constructs a new ViewModel from
   * application-wide dependencies. Only the SavedStateHandle is specific to this component.
   */
  private static final class ViewModelCImpl extends GalrelinApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Kept so SwitchingProvider can pass it to the one ViewModel that takes it,
     * WikiStarMapViewModel at id 25; no other case reads it.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * These providers are plain SwitchingProviders with no DoubleCheck wrapper, so every get()
     * makes a new ViewModel instance.
     */
    private Provider<AssetLibraryViewModel> assetLibraryViewModelProvider;

    private Provider<BookDetailViewModel> bookDetailViewModelProvider;

    private Provider<BookEditViewModel> bookEditViewModelProvider;

    private Provider<BookReaderViewModel> bookReaderViewModelProvider;

    private Provider<BookWikiViewModel> bookWikiViewModelProvider;

    private Provider<CategoryManageViewModel> categoryManageViewModelProvider;

    private Provider<ChapterEditViewModel> chapterEditViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<LingxiCommitHistoryViewModel> lingxiCommitHistoryViewModelProvider;

    private Provider<LingxiDiffViewModel> lingxiDiffViewModelProvider;

    private Provider<LingxiDiscoverViewModel> lingxiDiscoverViewModelProvider;

    private Provider<LingxiPrDetailViewModel> lingxiPrDetailViewModelProvider;

    private Provider<LingxiPrListViewModel> lingxiPrListViewModelProvider;

    private Provider<LingxiRepoDetailViewModel> lingxiRepoDetailViewModelProvider;

    private Provider<LingxiSyncViewModel> lingxiSyncViewModelProvider;

    private Provider<LingxiViewModel> lingxiViewModelProvider;

    private Provider<MailViewModel> mailViewModelProvider;

    private Provider<MindMapListViewModel> mindMapListViewModelProvider;

    private Provider<MindMapViewModel> mindMapViewModelProvider;

    private Provider<PluginViewModel> pluginViewModelProvider;

    private Provider<SearchViewModel> searchViewModelProvider;

    private Provider<StatisticsViewModel> statisticsViewModelProvider;

    private Provider<VolumeChapterListViewModel> volumeChapterListViewModelProvider;

    private Provider<WikiEntryEditViewModel> wikiEntryEditViewModelProvider;

    private Provider<WikiEntryViewViewModel> wikiEntryViewViewModelProvider;

    private Provider<WikiStarMapViewModel> wikiStarMapViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      // Stored before initialize; the providers read it only when get() runs, through
      // viewModelCImpl, which Java has already set from its field initializer.
      this.savedStateHandle = savedStateHandleParam;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Assigns ids 0 to 25 in the alphabetical order of the ViewModel class names, and each id must
     * match the case for the same ViewModel in SwitchingProvider.get. For example,
     * pluginViewModelProvider gets 19, and case 19 builds a PluginViewModel. A mismatched id would
     * return the wrong type, which the unchecked cast hides until the caller uses the object.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.assetLibraryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.bookDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.bookEditViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.bookReaderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.bookWikiViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.categoryManageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.chapterEditViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.lingxiCommitHistoryViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.lingxiDiffViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.lingxiDiscoverViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.lingxiPrDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.lingxiPrListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.lingxiRepoDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.lingxiSyncViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.lingxiViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.mailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.mindMapListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.mindMapViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.pluginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.searchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.statisticsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.volumeChapterListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.wikiEntryEditViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.wikiEntryViewViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.wikiStarMapViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
    }

    /**
     * Hilt's factory looks up the requested ViewModel class here and calls the matching provider.
     * The map is rebuilt on each call, but its values are the provider fields set up in
     * initialize, so repeated calls hand out the same provider objects.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Java generics are invariant, so a Provider<AssetLibraryViewModel> cannot be stored as a
      // Provider<ViewModel> directly; the raw (Provider) cast drops the type argument so every
      // entry fits the map's value type.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(26).put(LazyClassKeyProvider.cn_galrelin_app_ui_asset_AssetLibraryViewModel, ((Provider) assetLibraryViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_book_BookDetailViewModel, ((Provider) bookDetailViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_book_BookEditViewModel, ((Provider) bookEditViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_reader_BookReaderViewModel, ((Provider) bookReaderViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_wiki_BookWikiViewModel, ((Provider) bookWikiViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_category_CategoryManageViewModel, ((Provider) categoryManageViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_chapter_ChapterEditViewModel, ((Provider) chapterEditViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_home_HomeViewModel, ((Provider) homeViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiCommitHistoryViewModel, ((Provider) lingxiCommitHistoryViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiDiffViewModel, ((Provider) lingxiDiffViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiDiscoverViewModel, ((Provider) lingxiDiscoverViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiPrDetailViewModel, ((Provider) lingxiPrDetailViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiPrListViewModel, ((Provider) lingxiPrListViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiRepoDetailViewModel, ((Provider) lingxiRepoDetailViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiSyncViewModel, ((Provider) lingxiSyncViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_lingxi_ui_LingxiViewModel, ((Provider) lingxiViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_mail_MailViewModel, ((Provider) mailViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_settingbook_MindMapListViewModel, ((Provider) mindMapListViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_settingbook_MindMapViewModel, ((Provider) mindMapViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_plugin_PluginViewModel, ((Provider) pluginViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_search_SearchViewModel, ((Provider) searchViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_statistics_StatisticsViewModel, ((Provider) statisticsViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_volume_VolumeChapterListViewModel, ((Provider) volumeChapterListViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_wiki_WikiEntryEditViewModel, ((Provider) wikiEntryEditViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_wiki_WikiEntryViewViewModel, ((Provider) wikiEntryViewViewModelProvider)).put(LazyClassKeyProvider.cn_galrelin_app_ui_wiki_WikiStarMapViewModel, ((Provider) wikiStarMapViewModelProvider)).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Returns an empty map on every call, so no ViewModel in this graph is created through the
      // assisted path.
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * One class serves all 26 ViewModel bindings: the id picks which constructor get() calls. It
     * holds component links rather than dependency objects, so nothing is resolved until get()
     * runs.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // cn.galrelin.app.ui.asset.AssetLibraryViewModel
          return (T) new AssetLibraryViewModel(singletonCImpl.assetRepositoryProvider.get());

          case 1: // cn.galrelin.app.ui.book.BookDetailViewModel
          // BookDetailViewModel takes the plain Context from the application module plus seven
          // shared repositories, so its first creation may build all of them and the database.
          return (T) new BookDetailViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bookRepositoryProvider.get(), singletonCImpl.volumeRepositoryProvider.get(), singletonCImpl.chapterRepositoryProvider.get(), singletonCImpl.mindMapRepositoryProvider.get(), singletonCImpl.wikiEntryRepositoryProvider.get(), singletonCImpl.wikiRelationRepositoryProvider.get(), singletonCImpl.documentRepositoryProvider.get());

          case 2: // cn.galrelin.app.ui.book.BookEditViewModel
          return (T) new BookEditViewModel(singletonCImpl.bookRepositoryProvider.get(), singletonCImpl.categoryRepositoryProvider.get());

          case 3: // cn.galrelin.app.ui.reader.BookReaderViewModel
          // BookReaderViewModel receives the Application object rather than the Context that
          // BookDetailViewModel gets; both come from the same ApplicationContextModule.
          return (T) new BookReaderViewModel(singletonCImpl.volumeRepositoryProvider.get(), singletonCImpl.chapterRepositoryProvider.get(), singletonCImpl.wikiEntryRepositoryProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 4: // cn.galrelin.app.ui.wiki.BookWikiViewModel
          return (T) new BookWikiViewModel(singletonCImpl.wikiEntryRepositoryProvider.get());

          case 5: // cn.galrelin.app.ui.category.CategoryManageViewModel
          return (T) new CategoryManageViewModel(singletonCImpl.categoryRepositoryProvider.get(), singletonCImpl.bookRepositoryProvider.get());

          case 6: // cn.galrelin.app.ui.chapter.ChapterEditViewModel
          return (T) new ChapterEditViewModel(singletonCImpl.chapterRepositoryProvider.get(), singletonCImpl.bookRepositoryProvider.get(), singletonCImpl.volumeRepositoryProvider.get());

          case 7: // cn.galrelin.app.ui.home.HomeViewModel
          return (T) new HomeViewModel(singletonCImpl.bookRepositoryProvider.get(), singletonCImpl.categoryRepositoryProvider.get(), singletonCImpl.volumeRepositoryProvider.get(), singletonCImpl.chapterRepositoryProvider.get());

          case 8: // cn.galrelin.app.lingxi.ui.LingxiCommitHistoryViewModel
          // Every Lingxi ViewModel except LingxiDiffViewModel (id 9) receives LingxiAuthStore, and
          // it is the same object that AuthInterceptor and TokenAuthenticator hold, because
          // lingxiAuthStoreProvider is memoized at the root. Building LingxiCommitRepository for
          // the first time also builds the whole Lingxi API chain.
          return (T) new LingxiCommitHistoryViewModel(singletonCImpl.lingxiCommitRepositoryProvider.get(), singletonCImpl.lingxiAuthStoreProvider.get());

          case 9: // cn.galrelin.app.lingxi.ui.LingxiDiffViewModel
          return (T) new LingxiDiffViewModel(singletonCImpl.lingxiCommitRepositoryProvider.get());

          case 10: // cn.galrelin.app.lingxi.ui.LingxiDiscoverViewModel
          return (T) new LingxiDiscoverViewModel(singletonCImpl.lingxiRepoRepositoryProvider.get(), singletonCImpl.lingxiAuthStoreProvider.get());

          case 11: // cn.galrelin.app.lingxi.ui.LingxiPrDetailViewModel
          return (T) new LingxiPrDetailViewModel(singletonCImpl.lingxiPrRepositoryProvider.get(), singletonCImpl.lingxiAuthStoreProvider.get());

          case 12: // cn.galrelin.app.lingxi.ui.LingxiPrListViewModel
          return (T) new LingxiPrListViewModel(singletonCImpl.lingxiPrRepositoryProvider.get(), singletonCImpl.lingxiAuthStoreProvider.get());

          case 13: // cn.galrelin.app.lingxi.ui.LingxiRepoDetailViewModel
          return (T) new LingxiRepoDetailViewModel(singletonCImpl.lingxiRepoRepositoryProvider.get(), singletonCImpl.lingxiAuthStoreProvider.get());

          case 14: // cn.galrelin.app.lingxi.ui.LingxiSyncViewModel
          // LingxiSyncViewModel combines the Lingxi sync repository with the local BookRepository;
          // building the sync repository on first use also builds both wiki repositories and the
          // Lingxi API chain.
          return (T) new LingxiSyncViewModel(singletonCImpl.lingxiSyncRepositoryProvider.get(), singletonCImpl.bookRepositoryProvider.get(), singletonCImpl.lingxiAuthStoreProvider.get());

          case 15: // cn.galrelin.app.lingxi.ui.LingxiViewModel
          // LingxiViewModel receives LingxiApi directly rather than a repository, and gets the
          // same Json and SessionEventBus instances that TokenAuthenticator holds, plus the shared
          // EmailAccountRepository.
          return (T) new LingxiViewModel(singletonCImpl.provideLingxiApiProvider.get(), singletonCImpl.lingxiAuthStoreProvider.get(), singletonCImpl.provideLingxiJsonProvider.get(), singletonCImpl.emailAccountRepositoryProvider.get(), singletonCImpl.sessionEventBusProvider.get());

          case 16: // cn.galrelin.app.ui.mail.MailViewModel
          // The mail screen and GalrelinToolExecutor share these same account and email
          // repositories and the one MailService.
          return (T) new MailViewModel(singletonCImpl.emailAccountRepositoryProvider.get(), singletonCImpl.emailRepositoryProvider.get(), singletonCImpl.mailServiceProvider.get());

          case 17: // cn.galrelin.app.ui.settingbook.MindMapListViewModel
          return (T) new MindMapListViewModel(singletonCImpl.mindMapRepositoryProvider.get());

          case 18: // cn.galrelin.app.ui.settingbook.MindMapViewModel
          return (T) new MindMapViewModel(singletonCImpl.mindMapRepositoryProvider.get());

          case 19: // cn.galrelin.app.ui.plugin.PluginViewModel
          return (T) new PluginViewModel(singletonCImpl.pluginRepositoryProvider.get());

          case 20: // cn.galrelin.app.ui.search.SearchViewModel
          return (T) new SearchViewModel(singletonCImpl.bookRepositoryProvider.get(), singletonCImpl.chapterRepositoryProvider.get());

          case 21: // cn.galrelin.app.ui.statistics.StatisticsViewModel
          return (T) new StatisticsViewModel(singletonCImpl.bookRepositoryProvider.get(), singletonCImpl.chapterRepositoryProvider.get());

          case 22: // cn.galrelin.app.ui.volume.VolumeChapterListViewModel
          return (T) new VolumeChapterListViewModel(singletonCImpl.volumeRepositoryProvider.get(), singletonCImpl.chapterRepositoryProvider.get());

          case 23: // cn.galrelin.app.ui.wiki.WikiEntryEditViewModel
          return (T) new WikiEntryEditViewModel(singletonCImpl.wikiEntryRepositoryProvider.get(), singletonCImpl.assetRepositoryProvider.get());

          case 24: // cn.galrelin.app.ui.wiki.WikiEntryViewViewModel
          return (T) new WikiEntryViewViewModel(singletonCImpl.wikiEntryRepositoryProvider.get(), singletonCImpl.wikiRelationRepositoryProvider.get());

          case 25: // cn.galrelin.app.ui.wiki.WikiStarMapViewModel
          // The only case that reads viewModelCImpl.savedStateHandle. It is the handle given to
          // this ViewModelCImpl's builder, so each WikiStarMapViewModel sees the saved state of
          // its own component.
          return (T) new WikiStarMapViewModel(singletonCImpl.wikiEntryRepositoryProvider.get(), singletonCImpl.wikiRelationRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          // Reached only for an id outside 0 to 25, which initialize never assigns; the
          // AssertionError carries the offending id.
          default: throw new AssertionError(id);
        }
      }
    }

    /**
     * Second copy of the class-name keys, used by getHiltViewModelMap. Its strings match those in
     * ActivityCImpl's copy, so a class found in the key set is also found in the provider map.
     */
    private static final class LazyClassKeyProvider {
      static String cn_galrelin_app_ui_home_HomeViewModel = "cn.galrelin.app.ui.home.HomeViewModel";

      static String cn_galrelin_app_ui_book_BookDetailViewModel = "cn.galrelin.app.ui.book.BookDetailViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiViewModel = "cn.galrelin.app.lingxi.ui.LingxiViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiCommitHistoryViewModel = "cn.galrelin.app.lingxi.ui.LingxiCommitHistoryViewModel";

      static String cn_galrelin_app_ui_search_SearchViewModel = "cn.galrelin.app.ui.search.SearchViewModel";

      static String cn_galrelin_app_ui_volume_VolumeChapterListViewModel = "cn.galrelin.app.ui.volume.VolumeChapterListViewModel";

      static String cn_galrelin_app_ui_wiki_WikiEntryViewViewModel = "cn.galrelin.app.ui.wiki.WikiEntryViewViewModel";

      static String cn_galrelin_app_ui_chapter_ChapterEditViewModel = "cn.galrelin.app.ui.chapter.ChapterEditViewModel";

      static String cn_galrelin_app_ui_reader_BookReaderViewModel = "cn.galrelin.app.ui.reader.BookReaderViewModel";

      static String cn_galrelin_app_ui_book_BookEditViewModel = "cn.galrelin.app.ui.book.BookEditViewModel";

      static String cn_galrelin_app_ui_plugin_PluginViewModel = "cn.galrelin.app.ui.plugin.PluginViewModel";

      static String cn_galrelin_app_ui_settingbook_MindMapViewModel = "cn.galrelin.app.ui.settingbook.MindMapViewModel";

      static String cn_galrelin_app_ui_wiki_BookWikiViewModel = "cn.galrelin.app.ui.wiki.BookWikiViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiSyncViewModel = "cn.galrelin.app.lingxi.ui.LingxiSyncViewModel";

      static String cn_galrelin_app_ui_statistics_StatisticsViewModel = "cn.galrelin.app.ui.statistics.StatisticsViewModel";

      static String cn_galrelin_app_ui_wiki_WikiEntryEditViewModel = "cn.galrelin.app.ui.wiki.WikiEntryEditViewModel";

      static String cn_galrelin_app_ui_mail_MailViewModel = "cn.galrelin.app.ui.mail.MailViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiRepoDetailViewModel = "cn.galrelin.app.lingxi.ui.LingxiRepoDetailViewModel";

      static String cn_galrelin_app_ui_asset_AssetLibraryViewModel = "cn.galrelin.app.ui.asset.AssetLibraryViewModel";

      static String cn_galrelin_app_ui_category_CategoryManageViewModel = "cn.galrelin.app.ui.category.CategoryManageViewModel";

      static String cn_galrelin_app_ui_wiki_WikiStarMapViewModel = "cn.galrelin.app.ui.wiki.WikiStarMapViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiPrListViewModel = "cn.galrelin.app.lingxi.ui.LingxiPrListViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiPrDetailViewModel = "cn.galrelin.app.lingxi.ui.LingxiPrDetailViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiDiscoverViewModel = "cn.galrelin.app.lingxi.ui.LingxiDiscoverViewModel";

      static String cn_galrelin_app_ui_settingbook_MindMapListViewModel = "cn.galrelin.app.ui.settingbook.MindMapListViewModel";

      static String cn_galrelin_app_lingxi_ui_LingxiDiffViewModel = "cn.galrelin.app.lingxi.ui.LingxiDiffViewModel";

      HomeViewModel cn_galrelin_app_ui_home_HomeViewModel2;

      BookDetailViewModel cn_galrelin_app_ui_book_BookDetailViewModel2;

      LingxiViewModel cn_galrelin_app_lingxi_ui_LingxiViewModel2;

      LingxiCommitHistoryViewModel cn_galrelin_app_lingxi_ui_LingxiCommitHistoryViewModel2;

      SearchViewModel cn_galrelin_app_ui_search_SearchViewModel2;

      VolumeChapterListViewModel cn_galrelin_app_ui_volume_VolumeChapterListViewModel2;

      WikiEntryViewViewModel cn_galrelin_app_ui_wiki_WikiEntryViewViewModel2;

      ChapterEditViewModel cn_galrelin_app_ui_chapter_ChapterEditViewModel2;

      BookReaderViewModel cn_galrelin_app_ui_reader_BookReaderViewModel2;

      BookEditViewModel cn_galrelin_app_ui_book_BookEditViewModel2;

      PluginViewModel cn_galrelin_app_ui_plugin_PluginViewModel2;

      MindMapViewModel cn_galrelin_app_ui_settingbook_MindMapViewModel2;

      BookWikiViewModel cn_galrelin_app_ui_wiki_BookWikiViewModel2;

      LingxiSyncViewModel cn_galrelin_app_lingxi_ui_LingxiSyncViewModel2;

      StatisticsViewModel cn_galrelin_app_ui_statistics_StatisticsViewModel2;

      WikiEntryEditViewModel cn_galrelin_app_ui_wiki_WikiEntryEditViewModel2;

      MailViewModel cn_galrelin_app_ui_mail_MailViewModel2;

      LingxiRepoDetailViewModel cn_galrelin_app_lingxi_ui_LingxiRepoDetailViewModel2;

      AssetLibraryViewModel cn_galrelin_app_ui_asset_AssetLibraryViewModel2;

      CategoryManageViewModel cn_galrelin_app_ui_category_CategoryManageViewModel2;

      WikiStarMapViewModel cn_galrelin_app_ui_wiki_WikiStarMapViewModel2;

      LingxiPrListViewModel cn_galrelin_app_lingxi_ui_LingxiPrListViewModel2;

      LingxiPrDetailViewModel cn_galrelin_app_lingxi_ui_LingxiPrDetailViewModel2;

      LingxiDiscoverViewModel cn_galrelin_app_lingxi_ui_LingxiDiscoverViewModel2;

      MindMapListViewModel cn_galrelin_app_ui_settingbook_MindMapListViewModel2;

      LingxiDiffViewModel cn_galrelin_app_lingxi_ui_LingxiDiffViewModel2;
    }
  }

  /**
   * Service component. Its only ancestor is the root component, so a service shares the
   * application-wide graph but no activity-level objects.
   */
  private static final class ServiceCImpl extends GalrelinApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Retained-activity component. It owns one ActivityRetainedLifecycle, created on first request
   * and then cached, and creates activity component builders; the ViewModel builders made by
   * activity components also point back here.
   */
  private static final class ActivityRetainedCImpl extends GalrelinApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle one per component: every get() on this
      // ActivityRetainedCImpl returns the same object, while another retained component builds its
      // own.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built from here shares this retained component, so all of those
      // activities see the same retained lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id dispatch as the root's provider but with a single case; id 0 is the only value
     * passed in initialize.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // Asks Hilt's lifecycle module for a new ActivityRetainedLifecycle; the DoubleCheck
          // around this provider keeps it to one per component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Root component. It owns the application module and one memoized provider per application-wide
   * binding: the database, the local repositories, the AI and mail services and the Lingxi network
   * stack. Child components read these providers directly through their singletonCImpl link, so
   * every screen and service shares one instance of each.
   */
  private static final class SingletonCImpl extends GalrelinApp_HiltComponents.SingletonC {
    /**
     * Source of Context and Application for the bindings that need them; the module's factories
     * are called with it each time, and nothing here caches their results.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Every DAO helper below reads the database through this provider, so all DAOs come from one
     * database object.
     */
    private Provider<GalrelinDatabase> provideDatabaseProvider;

    private Provider<CategoryRepository> categoryRepositoryProvider;

    private Provider<BookRepository> bookRepositoryProvider;

    private Provider<VolumeRepository> volumeRepositoryProvider;

    private Provider<PluginRepository> pluginRepositoryProvider;

    private Provider<ChapterRepository> chapterRepositoryProvider;

    private Provider<MindMapRepository> mindMapRepositoryProvider;

    private Provider<AssetRepository> assetRepositoryProvider;

    private Provider<WikiEntryRepository> wikiEntryRepositoryProvider;

    private Provider<WikiRelationRepository> wikiRelationRepositoryProvider;

    private Provider<DocumentRepository> documentRepositoryProvider;

    private Provider<AiAgentService> aiAgentServiceProvider;

    private Provider<EmailAccountRepository> emailAccountRepositoryProvider;

    private Provider<EmailRepository> emailRepositoryProvider;

    private Provider<MailService> mailServiceProvider;

    private Provider<TodoItemRepository> todoItemRepositoryProvider;

    private Provider<LingxiAuthStore> lingxiAuthStoreProvider;

    private Provider<AuthInterceptor> authInterceptorProvider;

    private Provider<TokenAuthenticator> tokenAuthenticatorProvider;

    /**
     * The Lingxi HTTP stack is a chain of memoized providers: LingxiApi needs Retrofit, which
     * needs this OkHttpClient and the Json; the client in turn needs AuthInterceptor and
     * TokenAuthenticator.
     */
    private Provider<OkHttpClient> provideLingxiOkHttpClientProvider;

    private Provider<Retrofit> provideLingxiRetrofitProvider;

    private Provider<LingxiApi> provideLingxiApiProvider;

    private Provider<LingxiRepoRepository> lingxiRepoRepositoryProvider;

    private Provider<LingxiPrRepository> lingxiPrRepositoryProvider;

    private Provider<LingxiCommitRepository> lingxiCommitRepositoryProvider;

    private Provider<LingxiSyncRepository> lingxiSyncRepositoryProvider;

    private Provider<GalrelinToolExecutor> galrelinToolExecutorProvider;

    private Provider<ChatMessageRepository> chatMessageRepositoryProvider;

    private Provider<Json> provideLingxiJsonProvider;

    private Provider<SessionEventBus> sessionEventBusProvider;

    /**
     * Only wires providers; no binding is built during construction, so creating the root
     * component does no database or network work.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * The DAO helpers are plain methods, not memoized providers: each call asks DatabaseModule for
     * a DAO from the shared database. They are called only while a repository or
     * LingxiSyncRepository is being built, and those results are cached by their providers.
     */
    private CategoryDao categoryDao() {
      return DatabaseModule_ProvideCategoryDaoFactory.provideCategoryDao(provideDatabaseProvider.get());
    }

    private BookDao bookDao() {
      return DatabaseModule_ProvideBookDaoFactory.provideBookDao(provideDatabaseProvider.get());
    }

    private VolumeDao volumeDao() {
      return DatabaseModule_ProvideVolumeDaoFactory.provideVolumeDao(provideDatabaseProvider.get());
    }

    private PluginDao pluginDao() {
      return DatabaseModule_ProvidePluginDaoFactory.providePluginDao(provideDatabaseProvider.get());
    }

    private ChapterDao chapterDao() {
      return DatabaseModule_ProvideChapterDaoFactory.provideChapterDao(provideDatabaseProvider.get());
    }

    private MindMapDao mindMapDao() {
      return DatabaseModule_ProvideMindMapDaoFactory.provideMindMapDao(provideDatabaseProvider.get());
    }

    private AssetDao assetDao() {
      return DatabaseModule_ProvideAssetDaoFactory.provideAssetDao(provideDatabaseProvider.get());
    }

    private WikiEntryDao wikiEntryDao() {
      return DatabaseModule_ProvideWikiEntryDaoFactory.provideWikiEntryDao(provideDatabaseProvider.get());
    }

    private WikiRelationDao wikiRelationDao() {
      return DatabaseModule_ProvideWikiRelationDaoFactory.provideWikiRelationDao(provideDatabaseProvider.get());
    }

    private DocumentDao documentDao() {
      return DatabaseModule_ProvideDocumentDaoFactory.provideDocumentDao(provideDatabaseProvider.get());
    }

    /**
     * Used only by DocumentRepository, which takes this DAO together with the document DAO.
     */
    private DocumentFolderDao documentFolderDao() {
      return DatabaseModule_ProvideDocumentFolderDaoFactory.provideDocumentFolderDao(provideDatabaseProvider.get());
    }

    private EmailAccountDao emailAccountDao() {
      return DatabaseModule_ProvideEmailAccountDaoFactory.provideEmailAccountDao(provideDatabaseProvider.get());
    }

    private EmailDao emailDao() {
      return DatabaseModule_ProvideEmailDaoFactory.provideEmailDao(provideDatabaseProvider.get());
    }

    private TodoItemDao todoItemDao() {
      return DatabaseModule_ProvideTodoItemDaoFactory.provideTodoItemDao(provideDatabaseProvider.get());
    }

    private ChatMessageDao chatMessageDao() {
      return DatabaseModule_ProvideChatMessageDaoFactory.provideChatMessageDao(provideDatabaseProvider.get());
    }

    /**
     * Assigns each field a DoubleCheck-wrapped SwitchingProvider. The order here differs from the
     * id numbers and has no effect, because a SwitchingProvider reads other fields only when get()
     * runs, after initialize has finished. DoubleCheck builds its value once under a lock, so
     * concurrent first calls still share one instance, and returns that instance afterwards.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Example of the id pairing: the database provider is id 1, so its first get() runs case 1,
      // which calls DatabaseModule with the application Context; every later get() returns that
      // same database.
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<GalrelinDatabase>(singletonCImpl, 1));
      this.categoryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CategoryRepository>(singletonCImpl, 0));
      this.bookRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BookRepository>(singletonCImpl, 2));
      this.volumeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<VolumeRepository>(singletonCImpl, 3));
      this.pluginRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PluginRepository>(singletonCImpl, 4));
      this.chapterRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChapterRepository>(singletonCImpl, 5));
      this.mindMapRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MindMapRepository>(singletonCImpl, 6));
      this.assetRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AssetRepository>(singletonCImpl, 7));
      this.wikiEntryRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WikiEntryRepository>(singletonCImpl, 8));
      this.wikiRelationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WikiRelationRepository>(singletonCImpl, 9));
      this.documentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DocumentRepository>(singletonCImpl, 10));
      this.aiAgentServiceProvider = DoubleCheck.provider(new SwitchingProvider<AiAgentService>(singletonCImpl, 11));
      this.emailAccountRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<EmailAccountRepository>(singletonCImpl, 13));
      this.emailRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<EmailRepository>(singletonCImpl, 14));
      this.mailServiceProvider = DoubleCheck.provider(new SwitchingProvider<MailService>(singletonCImpl, 15));
      this.todoItemRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TodoItemRepository>(singletonCImpl, 16));
      // The Lingxi bindings use ids 17 to 28: 17 LingxiRepoRepository, 18 LingxiApi, 19 Retrofit,
      // 20 OkHttpClient, 21 AuthInterceptor, 22 LingxiAuthStore, 23 TokenAuthenticator, 24 Json,
      // 25 SessionEventBus, then 26 to 28 for the PR, commit and sync repositories.
      this.lingxiAuthStoreProvider = DoubleCheck.provider(new SwitchingProvider<LingxiAuthStore>(singletonCImpl, 22));
      this.authInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<AuthInterceptor>(singletonCImpl, 21));
      this.provideLingxiJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 24));
      this.sessionEventBusProvider = DoubleCheck.provider(new SwitchingProvider<SessionEventBus>(singletonCImpl, 25));
      this.tokenAuthenticatorProvider = DoubleCheck.provider(new SwitchingProvider<TokenAuthenticator>(singletonCImpl, 23));
      this.provideLingxiOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 20));
      this.provideLingxiRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 19));
      this.provideLingxiApiProvider = DoubleCheck.provider(new SwitchingProvider<LingxiApi>(singletonCImpl, 18));
      this.lingxiRepoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LingxiRepoRepository>(singletonCImpl, 17));
      this.lingxiPrRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LingxiPrRepository>(singletonCImpl, 26));
      this.lingxiCommitRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LingxiCommitRepository>(singletonCImpl, 27));
      this.lingxiSyncRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LingxiSyncRepository>(singletonCImpl, 28));
      // GalrelinToolExecutor is id 12 although it is assigned near the end; as with every field
      // here, its position in this method does not matter because nothing is resolved yet.
      this.galrelinToolExecutorProvider = DoubleCheck.provider(new SwitchingProvider<GalrelinToolExecutor>(singletonCImpl, 12));
      this.chatMessageRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChatMessageRepository>(singletonCImpl, 29));
    }

    @Override
    public void injectGalrelinApp(GalrelinApp galrelinApp) {
      injectGalrelinApp2(galrelinApp);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns an empty set on every call, so no binding in this graph contributes a value to it.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder tied to this root component, and each retained component
      // built from one gets its own lifecycle provider.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Every service component built from these builders shares this root's providers.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * These accessors let code outside injection reach the shared objects; each returns the
     * memoized instance from the matching provider, building it on the first call. For example,
     * bookRepository() called before anything else builds the database and then the
     * BookRepository, and both are reused afterwards.
     */
    @Override
    public BookRepository bookRepository() {
      return bookRepositoryProvider.get();
    }

    @Override
    public VolumeRepository volumeRepository() {
      return volumeRepositoryProvider.get();
    }

    @Override
    public ChapterRepository chapterRepository() {
      return chapterRepositoryProvider.get();
    }

    @Override
    public MindMapRepository mindMapRepository() {
      return mindMapRepositoryProvider.get();
    }

    @Override
    public CategoryRepository categoryRepository() {
      return categoryRepositoryProvider.get();
    }

    @Override
    public AssetRepository assetRepository() {
      return assetRepositoryProvider.get();
    }

    @Override
    public WikiEntryRepository wikiEntryRepository() {
      return wikiEntryRepositoryProvider.get();
    }

    @Override
    public WikiRelationRepository wikiRelationRepository() {
      return wikiRelationRepositoryProvider.get();
    }

    @Override
    public DocumentRepository documentRepository() {
      return documentRepositoryProvider.get();
    }

    @Override
    public AiAgentService aiAgentService() {
      // AiAgentService's only dependency is the shared PluginRepository, so this call also builds
      // that repository if nothing has yet.
      return aiAgentServiceProvider.get();
    }

    @Override
    public GalrelinToolExecutor galrelinToolExecutor() {
      // The first call builds a large part of the graph: case 12 resolves seventeen constructor
      // arguments and, through the four Lingxi repositories, also LingxiApi, Retrofit,
      // OkHttpClient, AuthInterceptor, TokenAuthenticator, LingxiAuthStore, Json and
      // SessionEventBus. Later calls return the cached executor.
      return galrelinToolExecutorProvider.get();
    }

    @Override
    public ChatMessageRepository chatMessageRepository() {
      return chatMessageRepositoryProvider.get();
    }

    @Override
    public TodoItemRepository todoItemRepository() {
      return todoItemRepositoryProvider.get();
    }

    /**
     * Fills GalrelinApp's four injected repository fields in a fixed order: category, book,
     * volume, plugin. If nothing else has built the database yet, the first get() does so through
     * categoryDao(), and the other three reuse it. The same instances later reach the ViewModels,
     * MainActivity and the accessor methods.
     */
    private GalrelinApp injectGalrelinApp2(GalrelinApp instance) {
      GalrelinApp_MembersInjector.injectCategoryRepository(instance, categoryRepositoryProvider.get());
      GalrelinApp_MembersInjector.injectBookRepository(instance, bookRepositoryProvider.get());
      GalrelinApp_MembersInjector.injectVolumeRepository(instance, volumeRepositoryProvider.get());
      GalrelinApp_MembersInjector.injectPluginRepository(instance, pluginRepositoryProvider.get());
      return instance;
    }

    /**
     * Dispatch provider for the 30 root bindings, ids 0 to 29. initialize wraps each one in
     * DoubleCheck, so each case completes at most once per root component; the cases themselves
     * create new objects with no caching.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases read other bindings through singletonCImpl's providers, so a dependency is built
        // on demand inside the outer get(). Example: the first get() for id 0 calls categoryDao(),
        // which triggers id 1 to build the database, and then wraps the resulting DAO in a new
        // CategoryRepository.
        switch (id) {
          case 0: // cn.galrelin.app.data.repository.CategoryRepository
          return (T) new CategoryRepository(singletonCImpl.categoryDao());

          case 1: // cn.galrelin.app.data.local.database.GalrelinDatabase
          // The database needs only the application Context; every DAO helper, and through them
          // every local repository, depends on this single object.
          return (T) DatabaseModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // cn.galrelin.app.data.repository.BookRepository
          return (T) new BookRepository(singletonCImpl.bookDao());

          case 3: // cn.galrelin.app.data.repository.VolumeRepository
          return (T) new VolumeRepository(singletonCImpl.volumeDao());

          case 4: // cn.galrelin.app.data.repository.PluginRepository
          return (T) new PluginRepository(singletonCImpl.pluginDao());

          case 5: // cn.galrelin.app.data.repository.ChapterRepository
          // ChapterRepository receives its book and volume repositories as Lazy values, so
          // building it does not build them; each is resolved on its first get() and, being backed
          // by DoubleCheck providers, is the same instance that bookRepository() and
          // volumeRepository() return.
          return (T) new ChapterRepository(singletonCImpl.chapterDao(), DoubleCheck.lazy(singletonCImpl.bookRepositoryProvider), DoubleCheck.lazy(singletonCImpl.volumeRepositoryProvider));

          case 6: // cn.galrelin.app.data.repository.MindMapRepository
          return (T) new MindMapRepository(singletonCImpl.mindMapDao());

          case 7: // cn.galrelin.app.data.repository.AssetRepository
          return (T) new AssetRepository(singletonCImpl.assetDao());

          case 8: // cn.galrelin.app.data.repository.WikiEntryRepository
          return (T) new WikiEntryRepository(singletonCImpl.wikiEntryDao());

          case 9: // cn.galrelin.app.data.repository.WikiRelationRepository
          return (T) new WikiRelationRepository(singletonCImpl.wikiRelationDao());

          case 10: // cn.galrelin.app.data.repository.DocumentRepository
          // DocumentRepository is the only repository in data.repository built from two DAOs,
          // documents and document folders, both taken from the shared database.
          return (T) new DocumentRepository(singletonCImpl.documentDao(), singletonCImpl.documentFolderDao());

          case 11: // cn.galrelin.app.domain.service.ai.AiAgentService
          return (T) new AiAgentService(singletonCImpl.pluginRepositoryProvider.get());

          case 12: // cn.galrelin.app.domain.service.ai.GalrelinToolExecutor
          return (T) new GalrelinToolExecutor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bookRepositoryProvider.get(), singletonCImpl.volumeRepositoryProvider.get(), singletonCImpl.chapterRepositoryProvider.get(), singletonCImpl.wikiEntryRepositoryProvider.get(), singletonCImpl.wikiRelationRepositoryProvider.get(), singletonCImpl.categoryRepositoryProvider.get(), singletonCImpl.emailAccountRepositoryProvider.get(), singletonCImpl.emailRepositoryProvider.get(), singletonCImpl.assetRepositoryProvider.get(), singletonCImpl.documentRepositoryProvider.get(), singletonCImpl.mailServiceProvider.get(), singletonCImpl.todoItemRepositoryProvider.get(), singletonCImpl.lingxiRepoRepositoryProvider.get(), singletonCImpl.lingxiPrRepositoryProvider.get(), singletonCImpl.lingxiCommitRepositoryProvider.get(), singletonCImpl.lingxiSyncRepositoryProvider.get());

          case 13: // cn.galrelin.app.data.repository.EmailAccountRepository
          return (T) new EmailAccountRepository(singletonCImpl.emailAccountDao());

          case 14: // cn.galrelin.app.data.repository.EmailRepository
          return (T) new EmailRepository(singletonCImpl.emailDao());

          case 15: // cn.galrelin.app.domain.service.MailService
          // Has no dependencies. As a memoized singleton, one instance is shared by MailViewModel
          // and GalrelinToolExecutor.
          return (T) new MailService();

          case 16: // cn.galrelin.app.data.repository.TodoItemRepository
          return (T) new TodoItemRepository(singletonCImpl.todoItemDao());

          case 17: // cn.galrelin.app.lingxi.data.LingxiRepoRepository
          // Trace on a cold graph: id 17 asks for LingxiApi (18), which asks for Retrofit (19),
          // which asks for OkHttpClient (20). The client needs AuthInterceptor (21), which builds
          // LingxiAuthStore (22), then TokenAuthenticator (23), which reuses 22 and builds Json
          // (24) and SessionEventBus (25). Retrofit then reuses the cached Json, and the finished
          // LingxiApi goes into the repository.
          return (T) new LingxiRepoRepository(singletonCImpl.provideLingxiApiProvider.get());

          case 18: // cn.galrelin.app.lingxi.data.remote.LingxiApi
          // LingxiModule creates the API object from the Retrofit instance; all four Lingxi
          // repositories and LingxiViewModel receive this one object.
          return (T) LingxiModule_ProvideLingxiApiFactory.provideLingxiApi(singletonCImpl.provideLingxiRetrofitProvider.get());

          case 19: // retrofit2.Retrofit
          // Retrofit gets the same Json instance that TokenAuthenticator and LingxiViewModel hold,
          // since provider 24 is memoized.
          return (T) LingxiModule_ProvideLingxiRetrofitFactory.provideLingxiRetrofit(singletonCImpl.provideLingxiOkHttpClientProvider.get(), singletonCImpl.provideLingxiJsonProvider.get());

          case 20: // okhttp3.OkHttpClient
          // The interceptor and the authenticator handed to the client both hold the same
          // LingxiAuthStore.
          return (T) LingxiModule_ProvideLingxiOkHttpClientFactory.provideLingxiOkHttpClient(singletonCImpl.authInterceptorProvider.get(), singletonCImpl.tokenAuthenticatorProvider.get());

          case 21: // cn.galrelin.app.lingxi.data.remote.AuthInterceptor
          return (T) new AuthInterceptor(singletonCImpl.lingxiAuthStoreProvider.get());

          case 22: // cn.galrelin.app.lingxi.data.local.LingxiAuthStore
          // Depends only on the application Context, so it can be built before any network object;
          // every holder of an auth store in this graph gets this one instance.
          return (T) new LingxiAuthStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 23: // cn.galrelin.app.lingxi.data.remote.TokenAuthenticator
          return (T) new TokenAuthenticator(singletonCImpl.lingxiAuthStoreProvider.get(), singletonCImpl.provideLingxiJsonProvider.get(), singletonCImpl.sessionEventBusProvider.get());

          case 24: // kotlinx.serialization.json.Json
          // LingxiModule supplies the Json configuration without any inputs.
          return (T) LingxiModule_ProvideLingxiJsonFactory.provideLingxiJson();

          case 25: // cn.galrelin.app.lingxi.data.remote.SessionEventBus
          // Created with no arguments; its single instance is shared by TokenAuthenticator and
          // LingxiViewModel.
          return (T) new SessionEventBus();

          case 26: // cn.galrelin.app.lingxi.data.LingxiPrRepository
          return (T) new LingxiPrRepository(singletonCImpl.provideLingxiApiProvider.get());

          case 27: // cn.galrelin.app.lingxi.data.LingxiCommitRepository
          return (T) new LingxiCommitRepository(singletonCImpl.provideLingxiApiProvider.get());

          case 28: // cn.galrelin.app.lingxi.data.LingxiSyncRepository
          // LingxiSyncRepository receives both wiki repositories and, separately, DAOs obtained
          // again through wikiEntryDao() and wikiRelationDao(); those DAOs come from the same
          // database the repositories use.
          return (T) new LingxiSyncRepository(singletonCImpl.provideLingxiApiProvider.get(), singletonCImpl.wikiEntryRepositoryProvider.get(), singletonCImpl.wikiRelationRepositoryProvider.get(), singletonCImpl.wikiEntryDao(), singletonCImpl.wikiRelationDao());

          case 29: // cn.galrelin.app.data.repository.ChatMessageRepository
          // Id 29 is reached only through chatMessageRepository(); no other binding here depends
          // on it.
          return (T) new ChatMessageRepository(singletonCImpl.chatMessageDao());

          // Any id outside 0 to 29 ends here; initialize assigns only ids in that range.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
