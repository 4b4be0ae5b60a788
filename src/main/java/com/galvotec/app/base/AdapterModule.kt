/*
 * Binds the three list adapters, each built on the shared EventBus.
 */
package com.galvotec.app.base

import com.galvotec.app.activites.PreventiveMaintenanceAdapter
import com.galvotec.app.adapters.RoomsAdapter
import com.galvotec.app.adapters.TasksAdapter
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus

/**
 * Each adapter is a component singleton, so every screen that injects one shares that instance and
 * the data last put into it.
 */
@Module
class AdapterModule {

    @Provides
    @Singleton
    fun provideRoomsAdapter(eventBus: EventBus): RoomsAdapter = RoomsAdapter(eventBus)

    @Provides
    @Singleton
    fun provideTasksAdapter(eventBus: EventBus): TasksAdapter = TasksAdapter(eventBus)

    @Provides
    @Singleton
    fun providePreventiveMaintenanceAdapter(eventBus: EventBus): PreventiveMaintenanceAdapter =
            PreventiveMaintenanceAdapter(eventBus)
}
