/*
 * Stand-in for the Vitamio SDK's MediaController: a panel in the screen's layout whose play/pause
 * button (id mediacontroller_play_pause) and seek bar (id mediacontroller_seekbar, 0..1000) drive
 * the VideoView it is set on. It shows for three seconds at a time.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;

public class MediaController extends FrameLayout {

    private static final int SHOW_TIME = 3000;

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnStartOrPauseLisrener {
        void onStart();

        void onPause();
    }

    private MediaPlayerControl player;
    private SeekBar seekBar;
    private OnHiddenListener onHidden;
    private OnStartOrPauseLisrener onStartOrPause;

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int duration = player.getDuration();
            if (seekBar != null && duration > 0) {
                seekBar.setProgress((int) (1000L * player.getCurrentPosition() / duration));
            }
            if (isShowing()) postDelayed(this, 1000);
        }
    };

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Package-private here and typed on the platform MediaPlayerControl, with int positions,
     * unlike Vitamio, whose public setMediaPlayer takes Vitamio's own MediaPlayerControl, with
     * long positions.
     */
    void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        View playPause = find("mediacontroller_play_pause");
        if (playPause != null) {
            // Watched through the accessibility delegate, which every click reaches, so the screen
            // may still set its own click listener on the button.
            playPause.setAccessibilityDelegate(new AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    super.sendAccessibilityEvent(host, eventType);
                    if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) playOrPause();
                }
            });
        }
        seekBar = (SeekBar) find("mediacontroller_seekbar");
        if (seekBar != null) {
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                    if (fromUser) MediaController.this.player.seekTo((int) ((long) MediaController.this.player.getDuration() * value / 1000));
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    show();
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    show();
                }
            });
        }
    }

    private View find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return v != null || id == 0 ? v : getRootView().findViewById(id);
    }

    private void playOrPause() {
        if (player.isPlaying()) {
            player.pause();
            if (onStartOrPause != null) onStartOrPause.onPause();
        } else {
            player.start();
            if (onStartOrPause != null) onStartOrPause.onStart();
        }
        show();
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(hider);
        postDelayed(hider, SHOW_TIME);
        removeCallbacks(progress);
        if (player != null) post(progress);
    }

    public void hide() {
        removeCallbacks(hider);
        removeCallbacks(progress);
        if (isShowing()) {
            setVisibility(GONE);
            if (onHidden != null) onHidden.onHidden();
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setOnHiddenListener(OnHiddenListener l) {
        onHidden = l;
    }

    public void setOnStartOrPauseListener(OnStartOrPauseLisrener l) {
        onStartOrPause = l;
    }
}
