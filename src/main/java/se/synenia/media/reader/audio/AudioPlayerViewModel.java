package se.synenia.media.reader.audio;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import se.synenia.media.reader.utils.Event;

/**
 * The audio player bar's state: play and pause, skip, seek and close act on it.
 */
public class AudioPlayerViewModel extends ViewModel {

    private static final int SKIP_SECONDS = 15;

    private final MutableLiveData<AudioPlayerUiState> uiState = new MutableLiveData<>(AudioPlayerUiState.HIDDEN);
    private final MutableLiveData<Event<Boolean>> uiEvents = new MutableLiveData<>();
    private int statusBarColor;

    public void startObservingAudioState() {
        uiState.setValue(state());
    }

    public LiveData<AudioPlayerUiState> getUiState() {
        return uiState;
    }

    public LiveData<Event<Boolean>> observeUiEvents() {
        return uiEvents;
    }

    private AudioPlayerUiState state() {
        return uiState.getValue() != null ? uiState.getValue() : AudioPlayerUiState.HIDDEN;
    }

    public void controlButtonClicked() {
        AudioPlayerUiState s = state();
        uiState.setValue(new AudioPlayerUiState(s.visible, !s.playing, s.positionSeconds, s.durationSeconds, s.title));
    }

    public void closeAudioButtonClicked() {
        uiState.setValue(AudioPlayerUiState.HIDDEN);
        uiEvents.setValue(new Event<>(true));
    }

    public void skipBackClicked() {
        userChangedPosition(state().positionSeconds - SKIP_SECONDS);
    }

    public void skipForwardClicked() {
        userChangedPosition(state().positionSeconds + SKIP_SECONDS);
    }

    public void userChangedPosition(Integer seconds) {
        AudioPlayerUiState s = state();
        int position = Math.max(0, Math.min(seconds, s.durationSeconds));
        uiState.setValue(new AudioPlayerUiState(s.visible, s.playing, position, s.durationSeconds, s.title));
    }

    public void statusBarColorChanged(int color) {
        statusBarColor = color;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }
}
