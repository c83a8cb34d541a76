package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.manager.SoundManager;

/**
 * A trap in the ground: touching it ends the run.
 */
public class Trap extends GameSprite {

	public Trap() {
		super("trap01.png");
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
		SoundManager.getInstance().playEffect(19);
	}
}
