/*
 * Lets ComponentApplication.onCreate inject NewsApplication without naming the component class.
 */
package app.attribution;

import com.belmerix.news.NewsApplication;

public interface ApplicationInjector {

    void inject(NewsApplication application);

}
