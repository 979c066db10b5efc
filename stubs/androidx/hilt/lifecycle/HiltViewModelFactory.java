// Stand-in for androidx.hilt.lifecycle.HiltViewModelFactory (androidx.hilt is not served): view models named in the map come from their factory, others from the delegate.
package androidx.hilt.lifecycle;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Map;

import javax.inject.Provider;

public final class HiltViewModelFactory implements ViewModelProvider.Factory {
    private final SavedStateViewModelFactory delegate;
    private final Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> factories;
    private final AbstractSavedStateViewModelFactory savedStateFactory;

    public HiltViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs, SavedStateViewModelFactory delegate,
            Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> factories) {
        this.delegate = delegate;
        this.factories = factories;
        savedStateFactory = new AbstractSavedStateViewModelFactory(owner, defaultArgs) {
            @Override
            @SuppressWarnings("unchecked")
            protected <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
                // A name mapped to a null provider fails here with a NullPointerException;
                // androidx.hilt checks for that case and throws IllegalStateException instead.
                return (T) factories.get(modelClass.getName()).get().create(handle);
            }
        };
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return factories.containsKey(modelClass.getName()) ? savedStateFactory.create(modelClass) : delegate.create(modelClass);
    }
}
