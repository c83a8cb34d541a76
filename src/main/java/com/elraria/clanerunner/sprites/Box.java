/*
 * A fatal, collidable box sprite anchored at its bottom centre; each contact that starts plays
 * sound effect 1.
 */
package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.manager.SoundManager;

public class Box extends GameSprite {
	
	public Box(){
		super("box01.png");
		this.setAnchorPoint(0.5f, 0);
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
		SoundManager.getInstance().playEffect(1);
	}
}
