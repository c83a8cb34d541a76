/*
 * Builds the settings scene from PreferenceStore and writes the same keys back when its two items
 * call back. Each item names its handler by the string passed to CCMenuItem.item, so those strings
 * must match the method names sound and difficulty. A tap reads the stored value, changes it,
 * stores it, swaps the item's frame and plays effect 2.
 */
package com.elraria.clanerunner.scenes;

import com.elraria.clanerunner.manager.PreferenceStore;
import com.elraria.clanerunner.manager.SoundManager;

import java.util.Arrays;
import java.util.List;

import org.cocos2d.layers.b_2;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.f_2;
import org.cocos2d.nodes.h;

/**
 * Scene 5, the settings: a sound on/off switch and the difficulty, easy, normal or hard in turn,
 * each stored at once; back leads to the hub.
 */
public class MenuScene extends b_2 {

	/**
	 * The order is the order the difficulty steps through on each tap.
	 */
	private static final List<String> LEVELS = Arrays.asList("easy", "normal", "hard");

	public static MenuScene create() {
		MenuScene scene = new MenuScene();
		f.a.h.e_2 size = c_2.k().i();
		// The casts require the stored values to be a Boolean and a String.
		boolean sound = (Boolean) PreferenceStore.getInstance().get("sound", true);
		String difficulty = (String) PreferenceStore.getInstance().get("difficulty", "normal");
		CCMenuItem soundItem = CCMenuItem.item(h.c().b(sound ? "menu_sound_on.png" : "menu_sound_off.png"),
				scene, "sound");
		soundItem.setPosition(size.a / 3, size.b / 2);
		scene.addChild(soundItem);
		// The frame name comes from the stored value, for example "menu_hard.png".
		CCMenuItem difficultyItem = CCMenuItem.item(h.c().b("menu_" + difficulty + ".png"), scene,
				"difficulty");
		difficultyItem.setPosition(size.a * 2 / 3, size.b / 2);
		scene.addChild(difficultyItem);
		return scene;
	}

	public void sound(Object sender) {
		// Reads and flips the stored flag; true by default becomes false on the first tap.
		boolean sound = !(Boolean) PreferenceStore.getInstance().get("sound", true);
		PreferenceStore.getInstance().put("sound", sound);
		((f_2) sender).setDisplayFrame(h.c().b(sound ? "menu_sound_on.png" : "menu_sound_off.png"));
		SoundManager.getInstance().playEffect(2);
	}

	public void difficulty(Object sender) {
		String difficulty = (String) PreferenceStore.getInstance().get("difficulty", "normal");
		// For example "normal" at index 1 becomes "hard", and "hard" at 2 wraps to "easy"; a
		// stored value not in the list has index -1 and also becomes "easy".
		difficulty = LEVELS.get((LEVELS.indexOf(difficulty) + 1) % LEVELS.size());
		PreferenceStore.getInstance().put("difficulty", difficulty);
		((f_2) sender).setDisplayFrame(h.c().b("menu_" + difficulty + ".png"));
		SoundManager.getInstance().playEffect(2);
	}
}
