/*
 * The app's single Dagger graph, with singleton scope, so the EventBus, ApiManager and adapters
 * bound in its modules exist once for the process. Each inject method fills the @Inject fields of
 * one class from those bindings. App builds it in onCreate, and screens reach it through
 * App.getInstance().component.
 */
package com.galvotec.app.base

import com.galvotec.app.ApiManager
import com.galvotec.app.activites.AuthActivity
import com.galvotec.app.activites.PreventiveMaintenanceActivity
import com.galvotec.app.activites.SummaryActivity
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.fragments.BaseFragment
import com.galvotec.app.fragments.BriefingFragmentNew
import com.galvotec.app.fragments.DashboardFragment
import com.galvotec.app.fragments.InventoryFragment
import com.galvotec.app.fragments.LibraryFragment
import com.galvotec.app.fragments.MaintenanceFragment
import com.galvotec.app.fragments.MessagingFragment
import com.galvotec.app.fragments.RoomsFragment
import com.galvotec.app.fragments.StaffFragment
import com.galvotec.app.fragments.TaskFragment
import dagger.Component
import javax.inject.Singleton

/**
 * The app's one component (built in App): the shared EventBus, ApiManager and list adapters,
 * injected into the classes named here. DaggerApplicationComponent implements it.
 */
@Singleton
@Component(modules = [AppModule::class, AdapterModule::class])
interface ApplicationComponent {
    fun inject(apiManager: ApiManager)
    fun inject(authActivity: AuthActivity)
    fun inject(baseFragment: BaseFragment)
    fun inject(roomsFragment: RoomsFragment)
    fun inject(inventoryFragment: InventoryFragment)
    fun inject(taskFragment: TaskFragment)
    fun inject(maintenanceFragment: MaintenanceFragment)
    fun inject(staffFragment: StaffFragment)
    fun inject(dashboardFragment: DashboardFragment)
    fun inject(briefingFragmentNew: BriefingFragmentNew)
    /**
     * Members injection goes by the declared type: a subclass passed here gets only BaseActivity's
     * fields. That is why PreventiveMaintenanceActivity and SummaryActivity have their own
     * methods.
     */
    fun inject(baseActivity: BaseActivity)
    fun inject(preventiveMaintenanceActivity: PreventiveMaintenanceActivity)
    fun inject(summaryActivity: SummaryActivity)
    fun inject(messagingFragment: MessagingFragment)
    fun inject(libraryFragment: LibraryFragment)
    /**
     * Called from App.onCreate right after the component is built, before ApiManager is registered
     * on the bus.
     */
    fun inject(app: App)
}
