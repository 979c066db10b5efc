// Stand-in for androidx.hilt.lifecycle.ViewModelAssistedFactory (androidx.hilt is not served): builds one view-model type.
package androidx.hilt.lifecycle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelAssistedFactory<T extends ViewModel> {
    T create(SavedStateHandle handle);
}
