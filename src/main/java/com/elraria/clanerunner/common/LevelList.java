/*
 * Reads file names from the asset folder level, then builds level asset paths by index; call
 * loadLevelList first.
 */
package com.elraria.clanerunner.common;

import org.cocos2d.nodes.c_2;

import java.io.IOException;

public final class LevelList {
	private static String[] levelFiles;
	public static int levelCount;
	
	public static void loadLevelList() {
		try {
			levelFiles = c_2.k().b().getAssets().list("level");
			levelCount = levelFiles.length;
		} catch (IOException eve) {
			ErrorLogger.logError("Levels", eve);
		}
	}
	
	public static String levelPath(int idx) {
		// idx must be 0 to levelCount - 1.
		return "level/" + levelFiles[idx];
	}	
}
