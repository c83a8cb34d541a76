package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.manager.SoundManager;

import org.cocos2d.nodes.e_2;

/**
 * A pick-up worth five points, placed above an obstacle.
 */
public class Cherry extends GameSprite {

	public Cherry() {
		super("cherry01.png");
	}

	/**
	 * high puts the cherry at jump height, over an obstacle the runner has to jump; otherwise it
	 * sits just above the spot, as on a stone.
	 */
	public static void addOnTop(e_2 layer, float x, float y, boolean high) {
		Cherry cherry = new Cherry();
		cherry.setPosition(x, y + (high ? 100 : 30) * DifficultyConfig.scale);
		layer.addChild(cherry, 1);
	}

	@Override
	public boolean canCollision() {
		return true;
	}

	@Override
	public void onStartContact(GameSprite sprite) {
		SoundManager.getInstance().playEffect(16);
		DifficultyConfig.currentLayer.collect(this, 5);
	}
}
