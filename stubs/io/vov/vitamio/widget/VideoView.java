/*
 * Stand-in for the Vitamio SDK's VideoView: the platform VideoView plays the video; this adds the
 * Vitamio forms of the calls and reports through the Vitamio listener types.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    /** The player handed to the listeners. */
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnBufferingUpdateListener onBuffering;
    private MediaController controller;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(mp -> {
            mp.setOnBufferingUpdateListener((m, percent) -> {
                if (onBuffering != null) onBuffering.onBufferingUpdate(player, percent);
            });
            if (onPrepared != null) onPrepared.onPrepared(player);
            if (controller != null) controller.show();
        });
    }

    public void setMediaController(MediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    /** The platform player sizes its own buffer. */
    public void setBufferSize(int bytes) {
    }

    public void setVideoChroma(int chroma) {
        getHolder().setFormat(chroma == MediaPlayer.VIDEOCHROMA_RGB565 ? PixelFormat.RGB_565 : PixelFormat.RGBA_8888);
    }

    public void seekTo(long msec) {
        seekTo((int) msec);
    }

    /** Pauses (true) or starts (false) the video, as the play/pause button would. */
    public void setPauseOrStart(boolean pause) {
        if (pause) pause(); else start();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(mp -> l.onCompletion(player));
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
        super.setOnInfoListener((mp, what, extra) -> l.onInfo(player, what, extra));
    }
}
