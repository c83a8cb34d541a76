package com.elraria.clanerunner.scenes;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.common.LevelList;
import com.elraria.clanerunner.manager.SceneManager;
import com.elraria.clanerunner.manager.SoundManager;

import org.cocos2d.layers.b_2;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.e_2;
import org.cocos2d.nodes.h;

/**
 * Scene 1, the level list: one entry per level file, five a row, tagged with its index. Picking
 * one plays it in scene 2.
 */
public class StageScene extends b_2 {

	public static StageScene create() {
		StageScene scene = new StageScene();
		f.a.h.e_2 size = c_2.k().i();
		for (int i = 0; i < LevelList.levelCount; i++) {
			CCMenuItem item = CCMenuItem.item(h.c().b("menu_level.png"), scene, "pick");
			item.setTag(i);
			item.setPosition(size.a * (i % 5 + 1) / 6, size.b * (0.7f - 0.25f * (i / 5)));
			scene.addChild(item);
		}
		return scene;
	}

	public void pick(Object sender) {
		SoundManager.getInstance().playEffect(2);
		DifficultyConfig.selectedStage = ((e_2) sender).getTag();
		SceneManager.getInstance().replaceScene(2);
	}
}
