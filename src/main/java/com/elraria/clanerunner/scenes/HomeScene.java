package com.elraria.clanerunner.scenes;

import org.cocos2d.layers.b_2;
import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.f_2;
import org.cocos2d.nodes.h;

/**
 * Scene 4, a plain picture screen; back leads to the hub.
 */
public class HomeScene extends b_2 {

	public static HomeScene create() {
		HomeScene scene = new HomeScene();
		f.a.h.e_2 size = c_2.k().i();
		f_2 picture = f_2.sprite(h.c().b("home01.png"));
		picture.setPosition(size.a / 2, size.b / 2);
		scene.addChild(picture);
		return scene;
	}
}
