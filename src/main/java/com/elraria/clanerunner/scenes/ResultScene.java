package com.elraria.clanerunner.scenes;

import android.util.Log;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.manager.SceneManager;
import com.elraria.clanerunner.manager.SoundManager;

import org.cocos2d.layers.b_2;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.c_2;
import org.cocos2d.nodes.f_2;
import org.cocos2d.nodes.h;

/**
 * Scene 3, the outcome of the last run, which the game layer leaves in won and score; its button
 * leads back to the level list.
 */
public class ResultScene extends b_2 {

	public static boolean won;
	public static int score;

	public static ResultScene create() {
		ResultScene scene = new ResultScene();
		f.a.h.e_2 size = c_2.k().i();
		Log.i("game", "result: " + (won ? "won" : "lost") + ", score " + score + ", time "
				+ DifficultyConfig.elapsedTime + " ms");
		f_2 outcome = f_2.sprite(h.c().b(won ? "result_win.png" : "result_lose.png"));
		outcome.setPosition(size.a / 2, size.b * 0.65f);
		scene.addChild(outcome);
		CCMenuItem ok = CCMenuItem.item(h.c().b("menu_ok.png"), scene, "ok");
		ok.setPosition(size.a / 2, size.b * 0.25f);
		scene.addChild(ok);
		return scene;
	}

	public void ok(Object sender) {
		SoundManager.getInstance().playEffect(2);
		SceneManager.getInstance().replaceScene(1);
	}
}
