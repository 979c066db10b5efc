/*
 * Base application that builds one AppComponent from fresh modules through an
 * ApplicationComponentManager and injects the application during onCreate. generatedComponent()
 * returns the component held by the manager; onCreate casts it to ApplicationInjector and this to
 * NewsApplication, so any other subclass throws ClassCastException, and injection runs before
 * super.onCreate().
 */
package app.attribution;

import android.app.Application;

import com.belmerix.news.NewsApplication;

import app.launcher.di.DataModule;
import app.launcher.games.GamesModule;
import app.resources.di.RoomModule;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class ComponentApplication extends Application implements GeneratedComponentManager<Object> {

    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(
            () -> new AppComponent(new ApplicationContextModule(this), new DataModule(), new GamesModule(),
                    new RoomModule()));

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        ((ApplicationInjector) generatedComponent()).inject((NewsApplication) this);
        super.onCreate();
    }

}
