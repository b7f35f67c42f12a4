/*
 * Draws a translucent control bar along the bottom of the video, with a play/pause button, a seek
 * bar filling the space between, and a full-screen button. Taps and drags are passed to the
 * UniversalVideoView given by setVideoView, and every control does nothing until one is set.
 * update() redraws the bar from the video's state and, while the video plays, repeats itself every
 * second through the progress runnable.
 */
package com.caldedex.wufawutian.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The controls over the video: play/pause, a seek bar and the full-screen switch.
 */
public class UniversalMediaController extends FrameLayout {

	private UniversalVideoView videoView;
	final TextView playButton;
	final SeekBar seekBar;
	final TextView fullscreenButton;

	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			update();
		}
	};

	public UniversalMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		playButton = button(context, "播放");
		seekBar = new SeekBar(context);
		fullscreenButton = button(context, "全屏");
		bar.addView(playButton);
		// Width 0 with weight 1 lets the seek bar take all the width the two buttons leave.
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		bar.addView(fullscreenButton);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView == null) return;
				if (videoView.isPlaying()) videoView.pause();
				else videoView.start();
			}
		});
		fullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView != null) videoView.setFullscreen(!videoView.isFullscreen());
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				// Only drags seek: update() sets the progress itself, and without the fromUser
				// check each tick would seek to where the video already is. Values are
				// milliseconds, since the max is the duration.
				if (fromUser && videoView != null) videoView.seekTo(value);
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	private static TextView button(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		// Padding is in raw px, not scaled by density.
		button.setPadding(24, 16, 24, 16);
		return button;
	}

	void setVideoView(UniversalVideoView videoView) {
		this.videoView = videoView;
		update();
	}

	/** Shows the playing state, the position and the full-screen state; repeats while playing. */
	void update() {
		// Removing the pending tick first keeps at most one queued, however often update is called
		// by the video's events.
		removeCallbacks(progress);
		if (videoView == null) return;
		boolean playing = videoView.isPlaying();
		playButton.setText(playing ? "暂停" : "播放");
		fullscreenButton.setText(videoView.isFullscreen() ? "退出全屏" : "全屏");
		int duration = videoView.getDuration();
		// getDuration is -1 before the media is prepared, so the bar keeps its old values until
		// then.
		if (duration > 0) {
			seekBar.setMax(duration);
			seekBar.setProgress(videoView.getCurrentPosition());
		}
		// Ticks stop once playback stops; the next update while playing starts them again.
		if (playing) postDelayed(progress, 1000);
	}
}
