// Stand-in for androidx.activity:activity-ktx's viewModels() (activity-ktx is not served): the activity's view model from its default factory.
package androidx.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

/**
 * Takes no factoryProducer here, unlike activity-ktx, whose optional one replaces the default
 * factory.
 */
inline fun <reified VM : ViewModel> ComponentActivity.viewModels(): Lazy<VM> =
    ViewModelLazy(VM::class, { viewModelStore }, { defaultViewModelProviderFactory })
