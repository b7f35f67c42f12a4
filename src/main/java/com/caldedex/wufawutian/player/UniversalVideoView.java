package com.caldedex.wufawutian.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The player's video surface: it plays one path at a time through its own MediaPlayer (a seek or
 * start asked for before the media is prepared is kept until then), drives the on-video controls
 * and reports pauses, starts, buffering and the switch to and from full screen to its callback.
 */
public class UniversalVideoView extends SurfaceView {

	public interface VideoViewCallback {
		void onScaleChange(boolean isFullscreen);

		void onPause(MediaPlayer mediaPlayer);

		void onStart(MediaPlayer mediaPlayer);

		void onBufferingStart(MediaPlayer mediaPlayer);

		void onBufferingEnd(MediaPlayer mediaPlayer);
	}

	private static final String TAG = "UniversalVideoView";

	private UniversalMediaController mediaController;
	private VideoViewCallback callback;
	private MediaPlayer.OnCompletionListener completionListener;
	/** The player of the current path (null when stopped); read by the activity's progress timer too. */
	private volatile MediaPlayer mediaPlayer;
	private volatile boolean prepared;
	/**
	 * Pending requests made before the media was prepared; stopPlayback clears both.
	 */
	private boolean startWhenPrepared;
	private int seekWhenPrepared;
	private boolean fullscreen;

	public UniversalVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The surface can appear after setVideoPath, so the player is attached here as
				// well.
				if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Detaches so the player never draws into a surface that is gone.
				if (mediaPlayer != null) mediaPlayer.setDisplay(null);
			}
		});
	}

	public void setMediaController(UniversalMediaController controller) {
		mediaController = controller;
		// Gives the controller its back reference and refreshes it.
		controller.setVideoView(this);
	}

	public void setVideoViewCallback(VideoViewCallback callback) {
		this.callback = callback;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	/** Releases the current media and starts preparing the one at path (a URL or a file). */
	public void setVideoPath(String path) {
		// This also drops a start or seek asked for earlier. Call start() after setVideoPath, not
		// before, or the request is lost.
		stopPlayback();
		MediaPlayer mp = new MediaPlayer();
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// A pending seek of 0 is not replayed, since prepared media starts at 0 anyway.
				if (seekWhenPrepared > 0) mp.seekTo(seekWhenPrepared);
				seekWhenPrepared = 0;
				// start() also reports onStart to the callback and refreshes the controls.
				if (startWhenPrepared) start();
				else update();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The controls are refreshed before the listener runs, so they already show the
				// stopped state.
				update();
				if (completionListener != null) completionListener.onCompletion(mp);
			}
		});
		mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) callback.onBufferingStart(mp);
				if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) callback.onBufferingEnd(mp);
				return false;
			}
		});
		try {
			mp.setDataSource(path);
			// Without a valid surface, the display is attached later in surfaceCreated.
			if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) mp.setDisplay(getHolder());
			mp.prepareAsync();
			// Set only after prepareAsync was accepted. A path that fails to open leaves no
			// player, because the old one was already released.
			mediaPlayer = mp;
		} catch (Exception e) {
			Log.w(TAG, "cannot open " + path, e);
			mp.release();
		}
	}

	/** Stops and releases the current media; nothing plays until the next setVideoPath. */
	public void stopPlayback() {
		MediaPlayer mp = mediaPlayer;
		// The field is cleared before release, so other threads reading it never get a released
		// player.
		mediaPlayer = null;
		prepared = false;
		startWhenPrepared = false;
		seekWhenPrepared = 0;
		if (mp != null) mp.release();
		update();
	}

	public void start() {
		MediaPlayer mp = mediaPlayer;
		// Without prepared media the start is remembered and carried out in onPrepared.
		if (mp != null && prepared) mp.start();
		else startWhenPrepared = true;
		// Reported even when the start is deferred; mp is null when no path is set.
		if (callback != null) callback.onStart(mp);
		update();
	}

	public void pause() {
		MediaPlayer mp = mediaPlayer;
		// A pause also cancels a deferred start.
		startWhenPrepared = false;
		if (mp != null && prepared && mp.isPlaying()) mp.pause();
		if (callback != null) callback.onPause(mp);
		update();
	}

	/** Position in milliseconds. */
	public void seekTo(int msec) {
		MediaPlayer mp = mediaPlayer;
		// Before preparation only the last requested position is kept.
		if (mp != null && prepared) mp.seekTo(msec);
		else seekWhenPrepared = msec;
	}

	public boolean isPlaying() {
		MediaPlayer mp = mediaPlayer;
		return mp != null && prepared && mp.isPlaying();
	}

	/** Milliseconds played (0 before the media is prepared). */
	public int getCurrentPosition() {
		MediaPlayer mp = mediaPlayer;
		return mp != null && prepared ? mp.getCurrentPosition() : 0;
	}

	/** Milliseconds of the media, -1 before it is prepared. */
	public int getDuration() {
		MediaPlayer mp = mediaPlayer;
		return mp != null && prepared ? mp.getDuration() : -1;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	/** Turns the screen to landscape for full screen and back, then tells the callback. */
	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		// Orientation changes only for an Activity context. Otherwise only the flag and the
		// callback change.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		update();
		if (callback != null) callback.onScaleChange(fullscreen);
	}

	private void update() {
		if (mediaController != null) mediaController.update();
	}
}
