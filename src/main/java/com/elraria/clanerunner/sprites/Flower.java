/*
 * Collidable, fatal flower obstacle: it loops a two-frame shake once on stage, and on contact
 * plays a sound and a six-frame eat animation, whose callback restores the shake and ends the game
 * through the current layer.
 */
package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.manager.SoundManager;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;

public class Flower extends GameSprite {

	public Flower() {
		super("flower01.png");
		setAnchorPoint(0.5f, 0.0f);
		
		CCSpriteFrameCache mgr = CCSpriteFrameCache.sharedSpriteFrameCache();
		
		ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();
		for (int i=0; i<2; i++) {
			animFrames.add(mgr.spriteFrameByName(String.format("flower0%d.png", i+1)));
		}
		addAnimation("shake", animFrames);
		animFrames.clear();
		
		// Frames flower03 to flower08 are shown 0.2 s each, so eating lasts about 1.2 s before
		// eatDone runs.
		for (int i=2; i<8; i++) {
			CCSpriteFrame frame = mgr.spriteFrameByName(String.format("flower0%d.png", i+1));
			animFrames.add(frame);
		}
		addAnimationWithDelay("eat", animFrames, 0.2f);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		loopAnimation("shake");
	}
	
	@Override
	public void onStartContact(GameSprite other) {
		SoundManager.getInstance().playEffect(8);
		
		// Play the eat animation once, then call eatDone on this sprite
		playAnimation("eat", this, "eatDone");
	}
	
	/**
	 * playAnimation reaches this method by the name "eatDone", so renaming it breaks the callback.
	 */
	public void eatDone() {
		loopAnimation("shake");
		DifficultyConfig.currentLayer.loseGame();
	}
	
	
	@Override
	public boolean canCollision() {
		return true;
	}

	@Override
	public boolean isFatal() {
		return true;
	}

}
