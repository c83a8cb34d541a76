package com.elraria.clanerunner.scenes;

import com.elraria.clanerunner.manager.SceneManager;
import com.elraria.clanerunner.manager.SoundManager;

import org.cocos2d.layers.b_2;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.f_2;
import org.cocos2d.nodes.h;

/**
 * Scene 0, the hub: the title and the ways to the level list (1), the home screen (4) and the
 * settings (5). Back here asks whether to quit.
 */
public class AdScene extends b_2 {

	public static AdScene create() {
		AdScene scene = new AdScene();
		f.a.h.e_2 size = c_2.k().i();
		f_2 title = f_2.sprite(h.c().b("menu_title.png"));
		title.setPosition(size.a / 2, size.b * 0.75f);
		scene.addChild(title);
		String[] items = {"play", "home", "settings"};
		for (int i = 0; i < items.length; i++) {
			CCMenuItem item = CCMenuItem.item(h.c().b("menu_" + items[i] + ".png"), scene, items[i]);
			item.setPosition(size.a * (i + 1) / 4, size.b * 0.35f);
			scene.addChild(item);
		}
		return scene;
	}

	public void play(Object sender) {
		open(1);
	}

	public void home(Object sender) {
		open(4);
	}

	public void settings(Object sender) {
		open(5);
	}

	private void open(int sceneId) {
		SoundManager.getInstance().playEffect(2);
		SceneManager.getInstance().replaceScene(sceneId);
	}
}
