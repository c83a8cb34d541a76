package com.elraria.clanerunner.sprites;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.a_2;
import org.cocos2d.nodes.f_2;
import org.cocos2d.nodes.g_2;
import org.cocos2d.nodes.h;

/**
 * A sprite of the level, made from a frame of the sprite atlas. By default it is scenery: the
 * runner neither collides with it nor dies on it.
 */
public class GameSprite extends f_2 {

	protected GameSprite(String frameName) {
		super(h.c().b(frameName));
	}

	public static GameSprite sprite(String frameName) {
		return new GameSprite(frameName);
	}

	public float getBoundingWidth() {
		return getContentSize().a * getScaleX();
	}

	public boolean canCollision() {
		return false;
	}

	public boolean isFatal() {
		return false;
	}

	/**
	 * Called once when the runner first touches a sprite that can collide.
	 */
	public void onStartContact(GameSprite sprite) {
	}

	public void addAnimation(String name, ArrayList<CCSpriteFrame> frames) {
		addAnimationWithDelay(name, frames, 0.1f);
	}

	public void addAnimationWithDelay(String name, ArrayList<CCSpriteFrame> frames, float delay) {
		addAnimation(a_2.a(name, delay, new ArrayList<g_2>(frames)));
	}

	public void loopAnimation(String name) {
		stopAllActions();
		runAction(f.a.a.e.c_2.a(f.a.a.g.a_2.a(animationByName(name))));
	}

	/**
	 * Plays the animation once, then calls the target's public no-argument method of that name.
	 */
	public void playAnimation(String name, Object target, String selector) {
		stopAllActions();
		runAction(f.a.a.g.h.a(f.a.a.g.a_2.a(animationByName(name)), f.a.a.f.a_2.a(target, selector)));
	}
}
