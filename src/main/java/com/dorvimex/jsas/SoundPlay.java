package com.dorvimex.jsas;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * 背景音乐: one looping track at a time, the asset sound/<track>.ogg
 * (0 map, 1 after battle, 2 battle, 3 title, other ids from events).
 * Called from the game thread and the UI thread, so every method is synchronized.
 */
public class SoundPlay {
	Game game;
	MediaPlayer player; // 当前播放器, null when none
	int playingTrack = -1; // track loaded in player
	int track = 0; // track chosen by startSound, the map's until another is chosen
	int volume = 100; // 0..100

	public SoundPlay(Game game) {
		this.game = game;
	}

	/**
	 * Chooses the track; -1 keeps the current one. playAgain starts it.
	 */
	public synchronized void startSound(int id) {
		// -1 keeps the current choice.
		if (id != -1) {
			track = id;
		}
	}

	public synchronized void setVolume(int v) {
		volume = v;
		if (player != null) {
			// 0..100 maps to MediaPlayer's 0..1, so 50 gives 0.5f.
			float f = v / 100f;
			player.setVolume(f, f);
		}
	}

	/**
	 * Starts the chosen track looping. The same track after stopSound resumes where it
	 * stopped (like a MIDP Player); a track already playing keeps playing.
	 */
	public synchronized void playAgain() {
		if (track < 0) {
			return;
		}
		try {
			// A new player only for a new track; the same track resumes from its paused position.
			if (player == null || playingTrack != track) {
				// The old player is freed first, so at most one exists.
				release();
				AssetFileDescriptor fd = Game.assetmanager.openFd("sound/" + track + ".ogg");
				player = new MediaPlayer();
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				// setDataSource has taken the descriptor, so it can be closed here.
				fd.close();
				player.setLooping(true);
				player.prepare();
				playingTrack = track;
			}
			// Applied on every start, so a new player also gets the volume set earlier.
			float f = volume / 100f;
			player.setVolume(f, f);
			if (!player.isPlaying()) {
				player.start();
			}
		} catch (Exception e) {
			Game.LogOut("playAgain " + track + ":" + e.toString());
			// playingTrack becomes -1, so the next playAgain builds the player again.
			release();
		}
	}

	public synchronized void stopSound() {
		try {
			if (player != null && player.isPlaying()) {
				// pause, not stop, so playAgain can resume at the same point.
				player.pause();
			}
		} catch (Exception e) {
			Game.LogOut("stopSound:" + e.toString());
		}
	}

	/**
	 * 每帧调用; MediaPlayer loops the track by itself, so nothing is needed here.
	 */
	public static void dosound() {
	}

	/**
	 * Not synchronized itself; every caller shown is.
	 */
	private void release() {
		if (player != null) {
			try {
				player.release();
			} catch (Exception e) {
			}
			player = null;
		}
		playingTrack = -1;
	}
}
