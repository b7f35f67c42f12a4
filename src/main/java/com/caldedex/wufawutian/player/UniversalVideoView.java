package com.caldedex.wufawutian.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The player's video surface: a VideoView (which keeps a seek or start asked for before the media
 * is prepared) that drives the on-video controls and reports pauses, starts, buffering and the
 * switch to and from full screen to its callback.
 */
public class UniversalVideoView extends VideoView {

	public interface VideoViewCallback {
		void onScaleChange(boolean isFullscreen);

		void onPause(MediaPlayer mediaPlayer);

		void onStart(MediaPlayer mediaPlayer);

		void onBufferingStart(MediaPlayer mediaPlayer);

		void onBufferingEnd(MediaPlayer mediaPlayer);
	}

	private UniversalMediaController mediaController;
	private VideoViewCallback callback;
	private MediaPlayer mediaPlayer;
	private boolean fullscreen;

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;
				if (mediaController != null) mediaController.update();
			}
		});
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) callback.onBufferingStart(mp);
				if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) callback.onBufferingEnd(mp);
				return false;
			}
		});
	}

	public void setMediaController(UniversalMediaController controller) {
		mediaController = controller;
		controller.setVideoView(this);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		this.callback = callback;
	}

	@Override
	public void start() {
		super.start();
		if (callback != null) callback.onStart(mediaPlayer);
		if (mediaController != null) mediaController.update();
	}

	@Override
	public void pause() {
		super.pause();
		if (callback != null) callback.onPause(mediaPlayer);
		if (mediaController != null) mediaController.update();
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	/** Turns the screen to landscape for full screen and back, then tells the callback. */
	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		if (getContext() instanceof Activity) {
			((Activity) getContext()).setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (mediaController != null) mediaController.update();
		if (callback != null) callback.onScaleChange(fullscreen);
	}
}
