/*
 * Builds the shared SoundPlayer when constructed, registers nine raw sound resources under ids 1
 * to 10 with 7 left unused, and exposes the player through static fields. setEnabled switches both
 * the player and AudioClip playback. It must be called only after a SoundManager has been
 * constructed, because until then soundPool is still null.
 */
package app.sound;

import org.aldatro.sound.AudioClip;
import org.aldatro.sound.SoundPlayer;

import yc.yghzv.yd.R;

public final class SoundManager {
	public static SoundPlayer soundPool;
	public static AudioClip clipOne,clipTwo,clipThree;
    public static SoundManager instance;
    public static boolean enabled;

    /**
     * Registers the game's sound effects and stores this instance.
     */
    public SoundManager() {
        soundPool = new SoundPlayer();
        soundPool.load(R.raw.effect1,1);
        soundPool.load(R.raw.effect2,2);
        soundPool.load(R.raw.effect3,3);
        soundPool.load(R.raw.effect4,4);
        soundPool.load(R.raw.effect5,5);
        soundPool.load(R.raw.effect6,6);
        soundPool.load(R.raw.effect8,8);
        soundPool.load(R.raw.win,9);
        soundPool.load(R.raw.light,10);
        
        instance = this;
    }

    /**
     * Enables or disables sound playback.
     * @param isEnable whether sound is played
     */
    public static void setEnabled(boolean isEnable) {
        enabled = isEnable;
        soundPool.setEnabled(enabled);
        AudioClip.setEnabled(enabled);
    }
}
