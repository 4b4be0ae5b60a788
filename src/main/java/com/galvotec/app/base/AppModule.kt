/*
 * Binds the app-wide EventBus and the ApiManager built on it.
 */
package com.galvotec.app.base

import com.galvotec.app.ApiManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus

@Module
class AppModule(val app: App) {

    /**
     * The default bus, because LogoutJob and the dialogs post on EventBus.getDefault().
     */
    @Provides
    @Singleton
    fun provideEventBus(): EventBus = EventBus.getDefault()

    /**
     * ApiManager gets the same bus that App registers it on, so it posts to the bus it listens to.
     */
    @Provides
    @Singleton
    fun providesApiManager(eventBus: EventBus): ApiManager = ApiManager(eventBus)
}
