/*
 * Builds the application's dependency graph and fills screens and the App with their dependencies.
 * The builder collects a required AppModule and an optional AdapterModule. The constructor runs
 * initialize once to create every provider and members injector, and each inject overload then
 * delegates to one of them. The EventBus, the ApiManager and the three adapters are wrapped in
 * DoubleCheck, so each is created on first request and the same instance is returned for the life
 * of this component. Every members injector receives the shared ApiManager and EventBus, and four
 * of them also receive an adapter.
 */
package com.galvotec.app.base;

import com.galvotec.app.ApiManager;
import com.galvotec.app.activites.AuthActivity;
import com.galvotec.app.activites.AuthActivity_MembersInjector;
import com.galvotec.app.activites.PreventiveMaintenanceActivity;
import com.galvotec.app.activites.PreventiveMaintenanceActivity_MembersInjector;
import com.galvotec.app.activites.PreventiveMaintenanceAdapter;
import com.galvotec.app.activites.SummaryActivity;
import com.galvotec.app.activites.SummaryActivity_MembersInjector;
import com.galvotec.app.adapters.RoomsAdapter;
import com.galvotec.app.adapters.TasksAdapter;
import com.galvotec.app.fragments.BaseActivity;
import com.galvotec.app.fragments.BaseActivity_MembersInjector;
import com.galvotec.app.fragments.BaseFragment;
import com.galvotec.app.fragments.BaseFragment_MembersInjector;
import com.galvotec.app.fragments.BriefingFragmentNew;
import com.galvotec.app.fragments.BriefingFragmentNew_MembersInjector;
import com.galvotec.app.fragments.DashboardFragment;
import com.galvotec.app.fragments.DashboardFragment_MembersInjector;
import com.galvotec.app.fragments.InventoryFragment;
import com.galvotec.app.fragments.InventoryFragment_MembersInjector;
import com.galvotec.app.fragments.LibraryFragment;
import com.galvotec.app.fragments.LibraryFragment_MembersInjector;
import com.galvotec.app.fragments.MaintenanceFragment;
import com.galvotec.app.fragments.MaintenanceFragment_MembersInjector;
import com.galvotec.app.fragments.MessagingFragment;
import com.galvotec.app.fragments.MessagingFragment_MembersInjector;
import com.galvotec.app.fragments.RoomsFragment;
import com.galvotec.app.fragments.RoomsFragment_MembersInjector;
import com.galvotec.app.fragments.StaffFragment;
import com.galvotec.app.fragments.StaffFragment_MembersInjector;
import com.galvotec.app.fragments.TaskFragment;
import com.galvotec.app.fragments.TaskFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Instances come only from builder(), because the constructor is private.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Cached source of the single EventBus; the other providers and injectors depend on it, so it is
   * assigned first in initialize.
   */
  private Provider<EventBus> provideEventBusProvider;

  /**
   * Cached ApiManager built from AppModule with the shared EventBus, so all injected targets
   * receive the same ApiManager.
   */
  private Provider<ApiManager> providesApiManagerProvider;

  private MembersInjector<AuthActivity> authActivityMembersInjector;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  /**
   * Cached, so every RoomsFragment injected by this component receives the same RoomsAdapter
   * instance.
   */
  private Provider<RoomsAdapter> provideRoomsAdapterProvider;

  private MembersInjector<RoomsFragment> roomsFragmentMembersInjector;

  private MembersInjector<InventoryFragment> inventoryFragmentMembersInjector;

  /**
   * Cached and used by both TaskFragment and SummaryActivity injection, so both receive one
   * TasksAdapter instance.
   */
  private Provider<TasksAdapter> provideTasksAdapterProvider;

  private MembersInjector<TaskFragment> taskFragmentMembersInjector;

  private MembersInjector<MaintenanceFragment> maintenanceFragmentMembersInjector;

  private MembersInjector<StaffFragment> staffFragmentMembersInjector;

  private MembersInjector<DashboardFragment> dashboardFragmentMembersInjector;

  private MembersInjector<BriefingFragmentNew> briefingFragmentNewMembersInjector;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  /**
   * Cached adapter that only PreventiveMaintenanceActivity injection uses.
   */
  private Provider<PreventiveMaintenanceAdapter> providePreventiveMaintenanceAdapterProvider;

  private MembersInjector<PreventiveMaintenanceActivity>
      preventiveMaintenanceActivityMembersInjector;

  private MembersInjector<SummaryActivity> summaryActivityMembersInjector;

  private MembersInjector<MessagingFragment> messagingFragmentMembersInjector;

  private MembersInjector<LibraryFragment> libraryFragmentMembersInjector;

  private MembersInjector<App> appMembersInjector;

  /**
   * Reached only through Builder.build, which has already ensured that both modules are present.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The assignments run in dependency order because each factory receives the field's value at the
   * moment it is called. If the EventBus assignment moved below one of its consumers, that
   * consumer would be handed null. Nothing is instantiated here, since DoubleCheck defers creation
   * until the first get().
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Example: the first injected target calls get() here, the AppModule factory creates the
    // EventBus, and every later get() returns that same object.
    this.provideEventBusProvider =
        DoubleCheck.provider(AppModule_ProvideEventBusFactory.create(builder.appModule));

    // Takes the EventBus provider, so the ApiManager is built with the same bus that the screens
    // receive.
    this.providesApiManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvidesApiManagerFactory.create(
                builder.appModule, provideEventBusProvider));

    this.authActivityMembersInjector =
        AuthActivity_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    // The AdapterModule here is either the one passed to the builder or the default that build()
    // created.
    this.provideRoomsAdapterProvider =
        DoubleCheck.provider(
            AdapterModule_ProvideRoomsAdapterFactory.create(
                builder.adapterModule, provideEventBusProvider));

    this.roomsFragmentMembersInjector =
        RoomsFragment_MembersInjector.create(
            providesApiManagerProvider, provideEventBusProvider, provideRoomsAdapterProvider);

    this.inventoryFragmentMembersInjector =
        InventoryFragment_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.provideTasksAdapterProvider =
        DoubleCheck.provider(
            AdapterModule_ProvideTasksAdapterFactory.create(
                builder.adapterModule, provideEventBusProvider));

    this.taskFragmentMembersInjector =
        TaskFragment_MembersInjector.create(
            providesApiManagerProvider, provideEventBusProvider, provideTasksAdapterProvider);

    this.maintenanceFragmentMembersInjector =
            MaintenanceFragment_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.staffFragmentMembersInjector =
            StaffFragment_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.dashboardFragmentMembersInjector =
            DashboardFragment_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.briefingFragmentNewMembersInjector =
        BriefingFragmentNew_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.baseActivityMembersInjector =
        BaseActivity_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.providePreventiveMaintenanceAdapterProvider =
        DoubleCheck.provider(
            AdapterModule_ProvidePreventiveMaintenanceAdapterFactory.create(
                builder.adapterModule, provideEventBusProvider));

    this.preventiveMaintenanceActivityMembersInjector =
        PreventiveMaintenanceActivity_MembersInjector.create(
            providesApiManagerProvider,
            provideEventBusProvider,
            providePreventiveMaintenanceAdapterProvider);

    // Reuses the tasks adapter provider rather than a new one, so SummaryActivity and TaskFragment
    // share one adapter's state.
    this.summaryActivityMembersInjector =
        SummaryActivity_MembersInjector.create(
            providesApiManagerProvider, provideEventBusProvider, provideTasksAdapterProvider);

    this.messagingFragmentMembersInjector =
        MessagingFragment_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.libraryFragmentMembersInjector =
        LibraryFragment_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);

    this.appMembersInjector =
        App_MembersInjector.create(providesApiManagerProvider, provideEventBusProvider);
  }

  /**
   * ApiManager has nothing to inject, so the no-op injector makes this call have no effect.
   */
  @Override
  public void inject(ApiManager apiManager) {
    MembersInjectors.<ApiManager>noOp().injectMembers(apiManager);
  }

  /**
   * Each inject overload hands its target to the matching injector from initialize; the target's
   * members are filled when the call returns.
   */
  @Override
  public void inject(AuthActivity authActivity) {
    authActivityMembersInjector.injectMembers(authActivity);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public void inject(RoomsFragment roomsFragment) {
    roomsFragmentMembersInjector.injectMembers(roomsFragment);
  }

  @Override
  public void inject(InventoryFragment inventoryFragment) {
    inventoryFragmentMembersInjector.injectMembers(inventoryFragment);
  }

  @Override
  public void inject(TaskFragment taskFragment) {
    taskFragmentMembersInjector.injectMembers(taskFragment);
  }

  @Override
  public void inject(MaintenanceFragment maintenanceFragment) {
    maintenanceFragmentMembersInjector.injectMembers(maintenanceFragment);
  }

  @Override
  public void inject(StaffFragment staffFragment) {
    staffFragmentMembersInjector.injectMembers(staffFragment);
  }

  @Override
  public void inject(DashboardFragment dashboardFragment) {
    dashboardFragmentMembersInjector.injectMembers(dashboardFragment);
  }

  @Override
  public void inject(BriefingFragmentNew briefingFragmentNew) {
    briefingFragmentNewMembersInjector.injectMembers(briefingFragmentNew);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  @Override
  public void inject(PreventiveMaintenanceActivity preventiveMaintenanceActivity) {
    preventiveMaintenanceActivityMembersInjector.injectMembers(preventiveMaintenanceActivity);
  }

  @Override
  public void inject(SummaryActivity summaryActivity) {
    summaryActivityMembersInjector.injectMembers(summaryActivity);
  }

  @Override
  public void inject(MessagingFragment messagingFragment) {
    messagingFragmentMembersInjector.injectMembers(messagingFragment);
  }

  @Override
  public void inject(LibraryFragment libraryFragment) {
    libraryFragmentMembersInjector.injectMembers(libraryFragment);
  }

  /**
   * The application object receives the same ApiManager and EventBus as every screen.
   */
  @Override
  public void inject(App app) {
    appMembersInjector.injectMembers(app);
  }

  /**
   * Collects the modules; appModule must be set before build() is called.
   */
  public static final class Builder {
    private AppModule appModule;

    private AdapterModule adapterModule;

    private Builder() {}

    /**
     * A missing AppModule fails with an IllegalStateException naming the class, while a missing
     * AdapterModule is replaced by a default instance, so only AppModule is mandatory.
     */
    public ApplicationComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (adapterModule == null) {
        this.adapterModule = new AdapterModule();
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Preconditions.checkNotNull rejects null at once with a NullPointerException, so a null
     * module fails here rather than in build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional: passing null throws immediately, while never calling it lets build() create a
     * default.
     */
    public Builder adapterModule(AdapterModule adapterModule) {
      this.adapterModule = Preconditions.checkNotNull(adapterModule);
      return this;
    }
  }
}
