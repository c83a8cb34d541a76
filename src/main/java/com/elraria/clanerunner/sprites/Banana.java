package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.manager.SoundManager;

import org.cocos2d.nodes.e_2;

/**
 * A pick-up worth one point; the helpers lay out groups of them around a spot on the ground.
 */
public class Banana extends GameSprite {

	public Banana() {
		super("banana01.png");
	}

	/** Three bananas in a triangle above x. */
	public static void addAsTopTriangle(e_2 layer, float x, float y) {
		add(layer, x, y, -25, 40);
		add(layer, x, y, 0, 65);
		add(layer, x, y, 25, 40);
	}

	/** Two bananas on each side of x. */
	public static void addOn2Sides4(e_2 layer, float x, float y) {
		add(layer, x, y, -70, 15);
		add(layer, x, y, -45, 15);
		add(layer, x, y, 45, 15);
		add(layer, x, y, 70, 15);
	}

	/** One banana on each side of x. */
	public static void addOn2Sides2(e_2 layer, float x, float y) {
		add(layer, x, y, -40, 15);
		add(layer, x, y, 40, 15);
	}

	/** dx and dy are in design points, scaled here. */
	private static void add(e_2 layer, float x, float y, float dx, float dy) {
		Banana banana = new Banana();
		banana.setPosition(x + dx * DifficultyConfig.scale, y + dy * DifficultyConfig.scale);
		layer.addChild(banana, 1);
	}

	@Override
	public boolean canCollision() {
		return true;
	}

	@Override
	public void onStartContact(GameSprite sprite) {
		SoundManager.getInstance().playEffect(15);
		DifficultyConfig.currentLayer.collect(this, 1);
	}
}
