package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.manager.SoundManager;

/**
 * A fire on the ground: touching it ends the run.
 */
public class Fire extends GameSprite {

	public Fire() {
		super("fire01.png");
		setAnchorPoint(0.5f, 0);
	}

	@Override
	public boolean canCollision() {
		return true;
	}

	@Override
	public boolean isFatal() {
		return true;
	}

	@Override
	public void onStartContact(GameSprite sprite) {
		SoundManager.getInstance().playEffect(7);
	}
}
