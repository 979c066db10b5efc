/*
 * A ViewModel that is also its own assisted factory: create ignores the SavedStateHandle and
 * returns this same object, so every caller shares one games LiveData. reload takes a repository
 * from the provider, loads on the disk executor and posts the result, which observers receive on
 * the main thread.
 */
package com.belmerix.launcher3.games;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.List;

import javax.inject.Provider;

import app.common.data.resource.Resource;
import app.launcher.games.GamesRepository;

/**
 * The games list's catalogue. The graph builds it as its own assisted factory; each reload fetches
 * the catalogue again and posts the result (null when it failed) to the one games LiveData.
 */
public class GamesViewModel extends ViewModel implements ViewModelAssistedFactory<GamesViewModel> {
    public final MutableLiveData<Resource<List<Game>>> games = new MutableLiveData<>();
    private final Provider<GamesRepository> repositoryProvider;

    public GamesViewModel(Provider<GamesRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public GamesViewModel create(SavedStateHandle handle) {
        return this;
    }

    public void reload() {
        GamesRepository repository = repositoryProvider.get();
        // postValue is needed because this runs off the main thread. If two reloads post before
        // delivery, observers may see only the later value.
        repository.executors.diskIO.execute(() -> games.postValue(repository.loadGames()));
    }
}
