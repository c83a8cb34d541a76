package com.elraria.clanerunner.scenes;

import com.elraria.clanerunner.layers.SceneLayer;

import org.cocos2d.layers.b_2;

/**
 * Scene 2, where the chosen level is played.
 */
public class LevelSelectScene extends b_2 {

	public static LevelSelectScene create(int stage) {
		LevelSelectScene scene = new LevelSelectScene();
		scene.addChild(new SceneLayer(stage));
		return scene;
	}
}
