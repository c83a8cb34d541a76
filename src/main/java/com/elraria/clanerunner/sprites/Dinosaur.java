package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.manager.SoundManager;

/**
 * A dinosaur standing on the ground, of kind 1, 2 or 3: touching it ends the run.
 */
public class Dinosaur extends GameSprite {

	private Dinosaur(int kind) {
		super("dinosaur" + kind + ".png");
		setAnchorPoint(0.5f, 0);
	}

	public static Dinosaur dinosaur(int kind) {
		return new Dinosaur(kind);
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
		SoundManager.getInstance().playEffect(3);
	}
}
