package app.attribution;

import app.resources.activity.SettingsFragmentInjector;

import m.a.b.a;

/**
 * Extended by FragmentComponent, which injects rssFeedDao into the settings fragment.
 */
public abstract class FragmentComponentBase implements SettingsFragmentInjector, m.a.a.b.b.b, a {
}
