/*
 * Sign sprite anchored at its bottom centre that neither collides nor counts as fatal.
 */
package com.elraria.clanerunner.sprites;

public class StopSign extends GameSprite {

	public StopSign() {
		super("stopsign01.png");
		setAnchorPoint(0.5f, 0);
	}

	@Override
	public boolean canCollision() {
		return false;
	}

	@Override
	public boolean isFatal() {
		return false;
	}
}
