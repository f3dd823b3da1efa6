/*
 * Builds its children in code: a title, a row of four buttons and a seek bar, each forwarding to a
 * replaceable callback. Owners set the callbacks and push state through update, which redraws
 * everything from one AudioPlayerUiState. The last state is kept so that onBackPressed can tell
 * whether the bar shows. The view has no player of its own; it only reports clicks and seeks.
 */
package se.synenia.media.reader.audio;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The audio player bar: the title, play/pause, skip back and forward, close, and a seek bar.
 * It shows while its state says so.
 */
public class AudioPlayerView extends LinearLayout {

    private final TextView title;
    private final Button control;
    private final SeekBar seekBar;
    /**
     * The callbacks start as no-ops, so clicks that come before the setters run do nothing.
     */
    private Function0<Unit> onControlButtonClicked = () -> Unit.INSTANCE;
    private Function0<Unit> onCloseButtonClicked = () -> Unit.INSTANCE;
    private Function0<Unit> onSkipBackClicked = () -> Unit.INSTANCE;
    private Function0<Unit> onSkipForwardClicked = () -> Unit.INSTANCE;
    private Function1<Integer, Unit> onSeekTo = seconds -> Unit.INSTANCE;
    /**
     * Starts hidden, and onBackPressed reads it, so back is never consumed before the first
     * update.
     */
    private AudioPlayerUiState state = AudioPlayerUiState.HIDDEN;

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        addView(title);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, "-15", v -> onSkipBackClicked.invoke()));
        // Kept in a field because update switches its label between Play and Pause.
        control = button(context, "Play", v -> onControlButtonClicked.invoke());
        buttons.addView(control);
        buttons.addView(button(context, "+15", v -> onSkipForwardClicked.invoke()));
        buttons.addView(button(context, "Close", v -> onCloseButtonClicked.invoke()));
        addView(buttons);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress in update also fires this listener, but with fromUser false, so
                // redrawing the bar never seeks.
                if (fromUser) onSeekTo.invoke(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar);
    }

    private static Button button(Context context, String label, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    public void setOnControlButtonClicked(Function0<Unit> listener) {
        onControlButtonClicked = listener;
    }

    public void setOnCloseButtonClicked(Function0<Unit> listener) {
        onCloseButtonClicked = listener;
    }

    public void setOnSkipBackClicked(Function0<Unit> listener) {
        onSkipBackClicked = listener;
    }

    public void setOnSkipForwardClicked(Function0<Unit> listener) {
        onSkipForwardClicked = listener;
    }

    public void setOnSeekToListener(Function1<Integer, Unit> listener) {
        onSeekTo = listener;
    }

    public void update(AudioPlayerUiState newState) {
        state = newState;
        // GONE rather than INVISIBLE, so a hidden bar takes no space in the layout.
        setVisibility(newState.visible ? View.VISIBLE : View.GONE);
        title.setText(newState.title);
        control.setText(newState.playing ? "Pause" : "Play");
        // The maximum is the length in seconds, so progress is in seconds too: 90 of 300 is a
        // minute and a half in.
        seekBar.setMax(newState.durationSeconds);
        seekBar.setProgress(newState.positionSeconds);
    }

    /** Shows the bar's hidden state again. */
    public void resetUiState() {
        update(AudioPlayerUiState.HIDDEN);
    }

    /** Back closes the bar while it shows. */
    public boolean onBackPressed() {
        if (state.visible) {
            // Back does what Close does, so the owner's close callback decides what closing means.
            onCloseButtonClicked.invoke();
            return true;
        }
        return false;
    }
}
