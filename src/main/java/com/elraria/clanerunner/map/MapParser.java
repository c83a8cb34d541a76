/*
 * Turns a map file's input stream into a MapData tree.
 */
package com.elraria.clanerunner.map;

import java.io.InputStream;

public interface MapParser {
	public MapData parse(InputStream is);
}
