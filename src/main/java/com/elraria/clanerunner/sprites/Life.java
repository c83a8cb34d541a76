/*
 * A collidable, non-fatal sprite: on first contact it plays sound effect 11 and passes itself to
 * the current layer's addLife.
 */
package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.manager.SoundManager;

/**
 * A pick-up giving the runner one more life.
 */
public class Life extends GameSprite {

	public Life() {
		super("life01.png");
	}

	@Override
	public boolean canCollision() {
		// Without this override, GameSprite's default of false would let the runner pass through
		// the pick-up.
		return true;
	}

	@Override
	public void onStartContact(GameSprite sprite) {
		SoundManager.getInstance().playEffect(11);
		DifficultyConfig.currentLayer.addLife(this);
	}
}
