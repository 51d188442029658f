/*
 * Loads six sound effects into a SoundPool when constructed and plays each one on demand. The pool
 * is static, so a new SoundPlayer replaces it for every instance, while each instance keeps the
 * sound ids that its own loads returned. At most three streams play at once, and each play call
 * issues the play on a new thread.
 */
package se.meltenix.summable;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
    private static SoundPool soundPool;
    private final int sumSound;
    private final int wrong;
    private final int winSound;
    private final int initSound;
    private final int plopp;
    private final int hint;

    public SoundPlayer(Context context) {
        // Three simultaneous streams on the music stream; a fourth sound stops the one with the
        // lowest priority.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);

        sumSound = soundPool.load(context, R.raw.destroy, 1);

        wrong = soundPool.load(context, R.raw.wrong, 1);

        winSound = soundPool.load(context, R.raw.dingdong, 1);

        initSound = soundPool.load(context, R.raw.init, 1);

        plopp = soundPool.load(context, R.raw.plopp, 1);

        hint = soundPool.load(context, R.raw.hint, 1);
    }

    public void playHint() {
        new Thread(() -> soundPool.play(hint, 1.0f, 1.0f, 1, 0, 1.0f)).start();
    }

    public void playSum() {
        new Thread(() -> soundPool.play(sumSound, 1.0f, 1.0f, 1, 0, 1.0f)).start();
    }

    public void playWrong() {
        new Thread(() -> soundPool.play(wrong, 1.0f, 1.0f, 1, 0, 1.0f)).start();
    }

    public void playWin() {
        // The win sound plays at half volume on both channels; every other sound plays at full
        // volume.
        new Thread(() -> soundPool.play(winSound, 0.5f, 0.5f, 1, 0, 1.0f)).start();
    }

    public void playInit() {
        new Thread(() -> soundPool.play(initSound, 1.0f, 1.0f, 1, 0, 1.0f)).start();
    }

    public void playPlopp() {
        new Thread(() -> soundPool.play(plopp, 1.0f, 1.0f, 1, 0, 1.0f)).start();
    }
}
