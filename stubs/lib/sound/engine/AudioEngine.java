// Stand-in for the game's sound library: MediaPlayer for the music, SoundPool for the effects.
package lib.sound.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class AudioEngine {
    private static AudioEngine instance;
    private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
    private final HashMap<Integer, Integer> effects = new HashMap<Integer, Integer>();
    private final HashMap<Integer, MediaPlayer> music = new HashMap<Integer, MediaPlayer>();
    private MediaPlayer playing;

    public static synchronized AudioEngine getInstance() {
        if (instance == null) {
            instance = new AudioEngine();
        }
        return instance;
    }

    /** MediaPlayer.create gives null for a file it cannot play; that music stays silent. */
    public synchronized void preloadMusic(Context context, int rawId) {
        if (music.get(rawId) == null) {
            music.put(rawId, MediaPlayer.create(context, rawId));
        }
    }

    public synchronized void preloadEffect(Context context, int rawId) {
        if (!effects.containsKey(rawId)) {
            effects.put(rawId, pool.load(context, rawId, 1));
        }
    }

    public synchronized void playMusic(Context context, int rawId, boolean loop) {
        preloadMusic(context, rawId);
        if (playing != null && playing != music.get(rawId)) {
            playing.pause();
        }
        playing = music.get(rawId);
        if (playing != null) {
            playing.setLooping(loop);
            playing.start();
        }
    }

    public synchronized void pauseMusic() {
        if (playing != null) {
            playing.pause();
        }
    }

    public synchronized void stopAll() {
        pauseMusic();
        pool.autoPause();
    }

    public synchronized void playEffect(Context context, int rawId) {
        preloadEffect(context, rawId);
        pool.play(effects.get(rawId), 1f, 1f, 0, 0, 1f);
    }
}
