package com.elraria.clanerunner.common;

import com.elraria.clanerunner.layers.SceneLayer;
import com.elraria.clanerunner.manager.PreferenceStore;

public final class DifficultyConfig {

	public static SceneLayer currentLayer;
	
	public static long elapsedTime;
	public static boolean paused;

	public static float scale = 1.0f;
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	public static int selectedStage;

	public static float lowGroundY;
	public static float highGroundY;
	public static float midGroundY;

	public static float runSpeed = 320f;
	public static float jumpRatio = 0.65f;
	public static float fallRatio = 0.5f;

	public static float groundY;
	public static float platformY;
	public static float gravity = 0.06f;

	public static int maxDistance = 450;
	public static int maxHeight = 200;
	


	/**
	 * Call only after scale is set, since groundY, platformY and runSpeed are multiplied by it.
	 * Example: scale 1.5 gives groundY 165 and a normal runSpeed of 480. Easy values are the
	 * normal ones times 16/15 (0.65 to 0.6933) and hard ones times 8/9. An unknown difficulty
	 * string keeps the previous tuning and only recomputes groundY and platformY.
	 */
	public static void applyDifficulty() {

		DifficultyConfig.elapsedTime = 0L;
		DifficultyConfig.paused = false;
		String difficulty = (String) PreferenceStore.getInstance().get("difficulty", "normal");
		DifficultyConfig.groundY = 110.0f * DifficultyConfig.scale;
		DifficultyConfig.platformY = 80.0f * DifficultyConfig.scale;
		if ("easy".equals(difficulty)) {
			DifficultyConfig.runSpeed = 300.0f * DifficultyConfig.scale;
			DifficultyConfig.jumpRatio = 0.6933333f;
			DifficultyConfig.fallRatio = 0.53333336f;
			DifficultyConfig.gravity = 0.063999996f;
			DifficultyConfig.maxDistance = 400;
			DifficultyConfig.maxHeight = 150;
		} else if ("normal".equals(difficulty)) {
			DifficultyConfig.runSpeed = 320.0f * DifficultyConfig.scale;
			DifficultyConfig.jumpRatio = 0.65f;
			DifficultyConfig.fallRatio = 0.5f;
			DifficultyConfig.gravity = 0.06f;
			DifficultyConfig.maxDistance = 450;
			DifficultyConfig.maxHeight = 200;
		} else if ("hard".equals(difficulty)) {
			DifficultyConfig.runSpeed = 360.0f * DifficultyConfig.scale;
			DifficultyConfig.jumpRatio = 0.5777778f;
			DifficultyConfig.fallRatio = 0.44444445f;
			DifficultyConfig.gravity = 0.05333333f;
			DifficultyConfig.maxDistance = 500;
			DifficultyConfig.maxHeight = 250;
		}
	}
}
