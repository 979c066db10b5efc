/*
 * Combines the fragment-level contracts FragmentComponent implements: settings-fragment injection,
 * the fragment view-model factory entry point, and library marker interfaces.
 */
package app.attribution;

import app.resources.activity.SettingsFragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentComponentBase implements SettingsFragmentInjector, FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
}
