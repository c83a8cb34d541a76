/*
 * Opens a map file from the app assets and hands its stream to a MapParser, by default
 * DefaultMapParser.
 */
package com.elraria.clanerunner.map;

import org.cocos2d.nodes.c_2;

import java.io.IOException;
import java.io.InputStream;

public class MapLoader {
	public static MapData loadMap(String path) {
		return parseMap(createDefaultParser(), path);
	}
	
	public static MapData parseMap(MapParser parser, String filePath) {
		MapData md = null;
		InputStream is = null;
		try {
			is = c_2.k().b().getAssets().open(filePath);
			md = parser.parse(is);
		} catch(IOException eve) {

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch(IOException eve2) {
				}
			}
		}
		// Stays null when opening the asset throws IOException; the stream, once opened, is closed
		// either way.
		return md;
	}

	private static MapParser createDefaultParser() {
		return new DefaultMapParser();
	}
}
