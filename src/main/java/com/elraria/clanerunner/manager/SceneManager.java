/*
 * Switches the game between numbered scenes and tells the shared ad controller which ads to show
 * or hide for each one. replaceScene maps an id to a scene, records it as sceneId and sets ads;
 * handleBack reads the running scene and picks the id to go back to. The static adController must
 * be set before replaceScene, handleResume or setSaveListener run.
 */
package com.elraria.clanerunner.manager;

import android.util.Log;

import com.elraria.clanerunner.b.AdManager;
import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.scenes.AdScene;
import com.elraria.clanerunner.scenes.HomeScene;
import com.elraria.clanerunner.scenes.LevelSelectScene;
import com.elraria.clanerunner.scenes.MenuScene;
import com.elraria.clanerunner.scenes.ResultScene;
import com.elraria.clanerunner.scenes.StageScene;

import org.cocos2d.layers.b_2;
import org.cocos2d.nodes.c_2;

/**
 * singleton wrapper
 */
public class SceneManager {

	private static SceneManager instance;
	public static AdManager adController;
	
	public interface SaveListener{
		public void doSave();
		public void giveUp();
	}
	
	public static void handleResume(){
		adController.handleResume();
	}
	
	/**
	 * Holds -1 until the first replaceScene; unknown ids are still stored here.
	 */
	private int sceneId = -1;
	
	public SceneManager() {
	}
	
	public static SceneManager getInstance() {
		if (instance == null) {
			instance = new SceneManager();
		}
		
		return instance;
	}

	public void setSaveListener(SceneManager.SaveListener listener){
		adController.showRewardAd(listener);
	}
	public int getSceneId(){
		return sceneId;
	}
	
	public void replaceScene (int id) {
		Log.i("SceneManager", " Noah-Core replaceTo scene = " + id);
		// Ads are hidden first so each case starts from none; ids 2, 3 and unknown ones show no
		// banner afterwards.
		adController.hideAds();
		sceneId = id;
		switch (id) {
		case 0:
			c_2.k().b(AdScene.create());
			Log.i("SceneManager", " Noah-Core show interstitial ad. ");
			adController.showInterstitial(0);
			break;
		case 4:
			c_2.k().b(HomeScene.create());
			adController.showBanner(id);
			break;
		case 1:
			c_2.k().b(StageScene.create()); 
			Log.i("SceneManager", " Noah-Core stages ");
			adController.showBanner(id);
			break;
		case 2:
			c_2.k().b(LevelSelectScene.create(DifficultyConfig.selectedStage));
			break;
		case 5:
			c_2.k().b(MenuScene.create());
			adController.showBanner(id);
			break;
		case 3:
			c_2.k().b(ResultScene.create());
			adController.onCleanup();
			break;
		default:
			break;
		}
	}

	
	public boolean handleBack() {
		c_2 sd = c_2.k();
		b_2 bs = sd.d();
		Log.d("game", "backTo action, current scene: " + bs.getClass().getName());
		
		if (bs instanceof AdScene) {
			// Returning false leaves the back press to the caller.
			return false; 
		} else if (bs instanceof StageScene) {
			replaceScene(0);
			return true;
		} else if (bs instanceof LevelSelectScene) {
			// The scene only changes when closeNativeAd returns true, yet the press counts as
			// handled either way.
			if (adController.closeNativeAd()) {
				adController.setGamePaused(false);
				replaceScene(1);
			}
			return true;
		} else if (bs instanceof ResultScene) {
			replaceScene(1);
			return true;
		} else if (bs instanceof HomeScene) {
			replaceScene(0);
			return true;
		} else if (bs instanceof MenuScene) {
			replaceScene(0);
			return true;
		}
		
		return false;
	}
	
}
