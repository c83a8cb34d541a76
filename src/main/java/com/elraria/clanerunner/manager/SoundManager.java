/*
 * Plays game music and sound effects through AudioEngine, keyed by small integer ids that map to
 * raw resources. getInstance builds the id table once; preloadSounds loads every entry, then
 * playLoop and playEffect look ids up and play them with the Context from c_2.k().b(). Each play,
 * pause or stop first reads the sound preference and returns at once when it is false.
 */
package com.elraria.clanerunner.manager;

import android.content.Context;

import com.fearlessrun.R;

import lib.sound.engine.AudioEngine;

import org.cocos2d.nodes.c_2;

import java.util.HashMap;
import java.util.Map;

// 播放音乐/音效
public class SoundManager {
	private static SoundManager instance;
	private static Map<Integer, Integer>musicIds;
	
	
	private SoundManager() {
		// Keys 0 to 20 are the ids callers pass to playLoop and playEffect; the map is static but
		// filled here.
		musicIds = new HashMap<Integer, Integer>();
		musicIds.put(0, R.raw.music_background);
		musicIds.put(1, R.raw.music_box);
		musicIds.put(2, R.raw.music_button);
		musicIds.put(3, R.raw.music_dinosaur);
		musicIds.put(4, R.raw.music_down);
		musicIds.put(5, R.raw.music_downslope);
		musicIds.put(6, R.raw.music_fail);
		musicIds.put(7, R.raw.music_fire);
		musicIds.put(8, R.raw.music_flower);
		musicIds.put(9, R.raw.music_jump);
		musicIds.put(10, R.raw.music_jumpdown);
		musicIds.put(11, R.raw.music_life);
		musicIds.put(12, R.raw.music_mushroom1);
		musicIds.put(13, R.raw.music_mushroom2);
		musicIds.put(14, R.raw.music_relive);
		musicIds.put(15, R.raw.music_star1);
		musicIds.put(16, R.raw.music_star2);
		musicIds.put(17, R.raw.music_start);
		musicIds.put(18, R.raw.music_success);
		musicIds.put(19, R.raw.music_trap);
		musicIds.put(20, R.raw.music_upslope);
	}
	
	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}
	
	public void preloadSounds(Context con) {
		AudioEngine mgr = AudioEngine.getInstance();
		for(Integer id : musicIds.values()) {
			// Only the background track is loaded as music; all other entries are loaded as
			// effects.
			if(R.raw.music_background == id) {
				mgr.preloadMusic(con, id);
			}else {
				mgr.preloadEffect(con, id);
			}
		}
	}
	
	public void pauseMusic() {
		boolean sound = (Boolean)PreferenceStore.getInstance().get("sound", true);
		if (sound == false) {
			return;
		}

		AudioEngine mgr = AudioEngine.getInstance();
		mgr.pauseMusic();
	}
	
	public void playLoop(int soundId, boolean start) {
		boolean sound = (Boolean)PreferenceStore.getInstance().get("sound", true);
		if (sound == false) {
			return;
		}

		// Ids missing from the table, such as 21, are ignored.
		if(musicIds.containsKey(soundId)) {
			Context con = c_2.k().b();
			AudioEngine.getInstance().playMusic(con, musicIds.get(soundId), start);
		}
	}
	
	public void stopAll() {
		boolean sound = (Boolean)PreferenceStore.getInstance().get("sound", true);
		// With sound off this returns early too, so stopAll then has no effect.
		if (sound == false) {
			return;
		}
		AudioEngine.getInstance().stopAll();
	}
	
	public void playEffect(int soundId) {
		boolean sound = (Boolean)PreferenceStore.getInstance().get("sound", true);
		if (sound == false) {
			return;
		}
		
		try {
			if(musicIds.containsKey(soundId)) {
				int id = musicIds.get(soundId);
				Context con = c_2.k().b();
				AudioEngine.getInstance().playEffect(con, id);
			}
		}catch(Exception eve) {
		}
	}
}
