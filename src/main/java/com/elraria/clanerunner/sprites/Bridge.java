/*
 * Bridge sprite anchored at its bottom-left corner; it reports no collision and is not fatal.
 */
package com.elraria.clanerunner.sprites;

public class Bridge extends GameSprite {

	public Bridge() {
		super("bridge01.png");
		this.setAnchorPoint(0, 0);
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
