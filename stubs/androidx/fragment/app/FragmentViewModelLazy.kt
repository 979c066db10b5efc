// Stand-in for androidx.fragment:fragment-ktx's activityViewModels() (fragment-ktx is not served): the activity's view model from the activity's default factory.
package androidx.fragment.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy

/**
 * Takes no factoryProducer here, unlike fragment-ktx, whose optional one replaces the activity's
 * default factory.
 */
inline fun <reified VM : ViewModel> Fragment.activityViewModels(): Lazy<VM> =
    ViewModelLazy(VM::class, { requireActivity().viewModelStore }, { requireActivity().defaultViewModelProviderFactory })
