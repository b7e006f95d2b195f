/*
 * Looping music clips with one global on/off switch. Every created clip joins a static registry
 * until released. pauseAll and resumeAll walk that registry, using each clip's suspended flag to
 * remember which clips to restart. While sound is off, play only marks the clip suspended, so
 * turning sound back on starts it.
 */
package org.aldatro.sound;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Vector;

/**
 * A looping music clip. While sound is disabled nothing plays; a clip whose media could not be
 * opened plays nothing.
 */
public final class AudioClip {
	/**
	 * A Vector, so the registry is synchronised; the loops below iterate copies because release
	 * may remove entries.
	 */
	private static final Vector<AudioClip> clips = new Vector<AudioClip>();
	private static boolean enabled = true;

	private MediaPlayer player;
	private boolean suspended;

	private AudioClip(MediaPlayer player) {
		this.player = player;
		// MediaPlayer.create returns null when the resource cannot be opened; every method here
		// checks for null.
		if (player != null)
			player.setLooping(true);
		clips.add(this);
	}

	public static AudioClip create(Context context, int resId) {
		return new AudioClip(MediaPlayer.create(context, resId));
	}

	/** Turns all sound off, pausing what plays, or back on, resuming it. */
	public static void setEnabled(boolean on) {
		enabled = on;
		if (on)
			resumeAll();
		else
			pauseAll();
	}

	public static void pauseAll() {
		for (AudioClip clip : clips.toArray(new AudioClip[0]))
			if (clip.isPlaying()) {
				clip.pause();
				// Marks only the clips that were actually playing, so resumeAll restarts those and
				// not clips that were idle.
				clip.suspended = true;
			}
	}

	public static void resumeAll() {
		for (AudioClip clip : clips.toArray(new AudioClip[0]))
			if (clip.suspended)
				clip.play();
	}

	/** Media is opened by create(); nothing is left to prepare. */
	public void prepare() {}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void play() {
		// Play while disabled remembers the request as suspended, so a later setEnabled(true)
		// starts the clip.
		suspended = !enabled;
		if (enabled && player != null)
			player.start();
	}

	public void pause() {
		// A deliberate pause clears suspended, so resumeAll does not restart this clip.
		suspended = false;
		if (isPlaying())
			player.pause();
	}

	public void release() {
		// Leaving the registry keeps pauseAll and resumeAll from touching the released player.
		clips.remove(this);
		if (player != null)
			player.release();
		player = null;
	}
}
