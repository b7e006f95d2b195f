/*
 * Short sound effects held in a SoundPool and looked up by caller-chosen keys.
 */
package org.aldatro.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import org.aldatro.core.Engine;

/**
 * Short sound effects, loaded from raw resources under keys of the caller's choice.
 */
public final class SoundPlayer {
	/**
	 * At most 4 effects sound at once on the music stream.
	 */
	private final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private final SparseIntArray sounds = new SparseIntArray();
	private boolean enabled = true;

	public void load(int resId, int key) {
		// The engine must exist, since it supplies the context. Loading under an existing key
		// replaces the pool id it maps to.
		sounds.put(key, pool.load(Engine.getInstance().getContext(), resId, 1));
	}

	public void play(int key) {
		// Unknown keys and the disabled state play nothing. The call uses full volume on both
		// channels, priority 1, no loop and normal rate.
		if (enabled && sounds.indexOfKey(key) >= 0)
			pool.play(sounds.get(key), 1, 1, 1, 0, 1);
	}

	public void setEnabled(boolean on) {
		enabled = on;
	}
}
