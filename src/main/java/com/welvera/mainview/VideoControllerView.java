/*
 * The constructor inflates the controls into this view and leaves it hidden. setMediaPlayer and
 * setAnchorView must both be called before show does anything. show makes the view visible, syncs
 * the buttons with the player, and posts two runnables on the view's queue: showProgress refreshes
 * the seek bar and the times once a second while playing, and fadeOut hides the view after the
 * timeout. The seek bar's 0 to 1000 range maps linearly onto the media duration.
 */
package com.welvera.mainview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.welvera.mainview.databinding.MediaControllerBinding;

import java.util.Locale;

/**
 * Media controls (play/pause, seek bar, elapsed and total time, fullscreen) laid over the bottom
 * of an anchor FrameLayout. show() displays them for a few seconds; the player is driven through
 * MediaPlayerControl.
 */
public class VideoControllerView extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Seek bar resolution: progress runs 0 to 1000 whatever the media length.
     */
    private static final int PROGRESS_MAX = 1000;

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    private final MediaControllerBinding binding;
    private MediaPlayerControl player;
    private ViewGroup anchor;
    /**
     * True while the user drags the seek bar; it stops the progress loop from moving the thumb
     * under the finger.
     */
    private boolean dragging;

    /**
     * show removes any pending copy before posting again, so only the latest timeout hides the
     * view.
     */
    private final Runnable fadeOut = this::hide;

    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            // Reposts itself every 1000 ms only while visible, not dragging and playing; once
            // playback pauses, the loop stops until show posts it again.
            if (!dragging && getVisibility() == VISIBLE && player != null && player.isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        binding = MediaControllerBinding.inflate(LayoutInflater.from(context), this, true);
        binding.pause.setOnClickListener(v -> {
            doPauseResume();
            // Restarts the default hide timer after each play or pause tap.
            show();
        });
        binding.fullscreen.setOnClickListener(v -> {
            if (player != null) {
                hide();
                player.toggleFullScreen();
            }
        });
        binding.mediacontrollerProgress.setMax(PROGRESS_MAX);
        binding.mediacontrollerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    // Widened to long before multiplying so long durations cannot overflow int: a
                    // 1,800,000 ms clip at progress 250 seeks to 1,800,000*250/1000 = 450,000 ms.
                    int position = (int) ((long) player.getDuration() * progress / PROGRESS_MAX);
                    player.seekTo(position);
                    binding.timeCurrent.setText(stringForTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                // Timeout 0 keeps the controls up for the whole drag; onStopTrackingTouch restores
                // the default timeout.
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                show();
            }
        });
        setVisibility(GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    /**
     * Moves the controls into the given container, over the bottom of its content.
     */
    public void setAnchorView(ViewGroup view) {
        anchor = view;
        // A view can have only one parent, so it is detached from any earlier container first;
        // otherwise addView would throw IllegalStateException.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the controls; they hide again after timeout ms (never with 0).
     */
    public void show(int timeout) {
        // Until both are set, show does nothing and the view stays hidden.
        if (anchor == null || player == null) {
            return;
        }
        setVisibility(VISIBLE);
        binding.pause.setEnabled(player.canPause());
        binding.mediacontrollerProgress.setEnabled(player.canSeekBackward() || player.canSeekForward());
        updatePausePlay();
        // Removing before posting keeps a single progress loop; repeated show calls would
        // otherwise start loops in parallel.
        removeCallbacks(showProgress);
        post(showProgress);
        removeCallbacks(fadeOut);
        // With timeout 0 the earlier fadeOut has already been removed, so the controls stay until
        // hide is called.
        if (timeout != 0) {
            postDelayed(fadeOut, timeout);
        }
    }

    public void hide() {
        // fadeOut is not removed here; if it is still pending, it only calls hide again later.
        removeCallbacks(showProgress);
        setVisibility(GONE);
    }

    private void setProgress() {
        if (player == null) {
            return;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // A duration of 0 or less leaves the primary progress untouched and avoids dividing by
        // zero; position 30,000 of 120,000 ms gives 1000*30000/120000 = 250.
        if (duration > 0) {
            binding.mediacontrollerProgress.setProgress((int) ((long) PROGRESS_MAX * position / duration));
        }
        // The buffer percentage, 0 to 100, is scaled to the 0 to 1000 range: 45 percent gives 450.
        binding.mediacontrollerProgress.setSecondaryProgress(player.getBufferPercentage() * PROGRESS_MAX / 100);
        binding.time.setText(stringForTime(duration));
        binding.timeCurrent.setText(stringForTime(position));
    }

    private void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePausePlay();
    }

    private void updatePausePlay() {
        if (player == null) {
            return;
        }
        // The icon reflects the player's state at the time of the call, so it is refreshed after
        // every toggle and on each show.
        binding.pause.setImageResource(player.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private static String stringForTime(int timeMs) {
        // Negative times count as 0. 3,725,000 ms is 3725 s, shown as 1:02:05; 65,000 ms has no
        // hours and is shown as 01:05.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
