package app.attribution;

import android.app.Application;

import com.belmerix.news.NewsApplication;

public abstract class ComponentApplication extends Application implements m.a.b.b<Object> {

    public final m.a.a.b.c.c componentManager = new m.a.a.b.c.c(new m.a.a.b.c.d_2() {});

    @Override
    public final Object d() {
        return componentManager.d();
    }

    /**
     * Injection runs before super.onCreate(), so feedDao and articleDao are set first. The cast
     * requires this application to be a NewsApplication.
     */
    @Override
    public void onCreate() {
        ((ApplicationInjector) d()).inject((NewsApplication) this);
        super.onCreate();
    }

}
