/*
 * Holds one MediaPlayer at a time and turns its progress into AudioPlayerUiState values that the
 * bar observes through LiveData. play fetches the audio through the repository, prepares the
 * player asynchronously and starts it once prepared, while tick polls the position every second
 * during playback. Close releases the player, hides the bar and sends an event. The state is
 * written with setValue, so these methods must run on the main thread.
 */
package se.synenia.media.reader.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import se.synenia.domain.model.ArticleAudio;
import se.synenia.media.reader.utils.Event;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Plays an article's audio from the content server and gives the audio player bar its state:
 * play and pause, skip, seek and close act on the player.
 */
public class AudioPlayerViewModel extends ViewModel {

    private static final int SKIP_SECONDS = 15;

    /**
     * Starts hidden, so state() only falls back to HIDDEN if a null value is set.
     */
    private final MutableLiveData<AudioPlayerUiState> uiState = new MutableLiveData<>(AudioPlayerUiState.HIDDEN);
    private final MutableLiveData<Event<Boolean>> uiEvents = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can cancel exactly the pending tick.
     */
    private final Runnable tick = this::tick;
    private MediaPlayer player;
    private Disposable loading;
    private int statusBarColor;

    /** Gives the bar the current state, and the position once a second while the audio plays. */
    public void startObservingAudioState() {
        uiState.setValue(state());
        tick();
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

    private void update(boolean playing, int positionSeconds) {
        AudioPlayerUiState current = state();
        // Keeps the visibility, length and title; only the playing flag and the position change.
        uiState.setValue(new AudioPlayerUiState(current.visible, playing, positionSeconds, current.durationSeconds, current.title));
    }

    private void tick() {
        // Drops any pending tick first, so repeated calls never leave two loops running.
        handler.removeCallbacks(tick);
        if (player != null && state().playing) {
            // Milliseconds become whole seconds: 61,500 ms shows as 61.
            update(true, player.getCurrentPosition() / 1000);
            handler.postDelayed(tick, 1000);
        }
    }

    /** Fetches the article's audio and plays it in the bar, in place of any audio before. */
    public void play(String issueId, int articleId, String title) {
        // Drops the earlier fetch and player before the new fetch starts.
        release();
        loading = RepositoryFactory.INSTANCE.obtainRepo().getArticleAudio(issueId, articleId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ArticleAudio audio = result.getData();
                    if (audio != null && audio.getUrl() != null) {
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(audio.getUrl());
                        // Once prepared, controlButtonClicked starts the player, because the new
                        // state is not playing, and begins the ticks.
                        mediaPlayer.setOnPreparedListener(prepared -> controlButtonClicked());
                        // On completion the position jumps to the full length and playing turns
                        // false, which ends the tick loop.
                        mediaPlayer.setOnCompletionListener(done -> update(false, state().durationSeconds));
                        player = mediaPlayer;
                        // Shown but paused at zero until the prepared listener starts playback.
                        uiState.setValue(new AudioPlayerUiState(true, false, 0, audio.getDuration(), title));
                        mediaPlayer.prepareAsync();
                    }
                }, error -> { });
    }

    public void controlButtonClicked() {
        if (player == null) {
            return;
        }
        if (state().playing) {
            player.pause();
        } else {
            player.start();
        }
        // The flag flips after the player call, so tick either starts polling or finds playing
        // false and stops.
        update(!state().playing, state().positionSeconds);
        tick();
    }

    public void closeAudioButtonClicked() {
        release();
        uiState.setValue(AudioPlayerUiState.HIDDEN);
        // Besides hiding the bar, close sends an event to those observing observeUiEvents.
        uiEvents.setValue(new Event<>(true));
    }

    private void release() {
        if (loading != null) {
            loading.dispose();
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void skipBackClicked() {
        userChangedPosition(state().positionSeconds - SKIP_SECONDS);
    }

    public void skipForwardClicked() {
        userChangedPosition(state().positionSeconds + SKIP_SECONDS);
    }

    public void userChangedPosition(Integer seconds) {
        // Clamped to 0 through the length: at 10 s a skip back gives 0, and at 295 of 300 a skip
        // forward gives 300.
        int position = Math.max(0, Math.min(seconds, state().durationSeconds));
        if (player != null) {
            // seekTo takes milliseconds.
            player.seekTo(position * 1000);
        }
        // Without a player, only the shown position changes.
        update(state().playing, position);
    }

    public void statusBarColorChanged(int color) {
        statusBarColor = color;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    @Override
    protected void onCleared() {
        // Also removes the pending tick, so the main-thread handler no longer holds this view
        // model.
        release();
        handler.removeCallbacks(tick);
    }
}
