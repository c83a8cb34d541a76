package com.elraria.clanerunner.map;

import com.elraria.clanerunner.common.DifficultyConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a level file: one top-level node a line, "type length", followed by its children as
 * "type:x" or "type:x:y", x and y being offsets from the node's start and ground height. The
 * length is the segment length that LevelBuilder lays. Lengths and offsets are in
 * design points and are multiplied by DifficultyConfig.scale. Blank lines and lines starting with
 * # are skipped. Returns null when the stream cannot be read.
 */
class DefaultMapParser implements MapParser {

	@Override
	public MapData parse(InputStream is) {
		MapData map = new MapData();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] words = line.split("\\s+");
				MapData.MapNode node = new MapData.MapNode();
				node.type = Integer.parseInt(words[0]);
				int first = 1;
				if (words.length > 1 && words[1].indexOf(':') < 0) {
					node.length = Float.parseFloat(words[1]) * DifficultyConfig.scale;
					first = 2;
				}
				for (int i = first; i < words.length; i++) {
					String[] parts = words[i].split(":");
					MapData.MapNode child = new MapData.MapNode();
					child.type = Integer.parseInt(parts[0]);
					child.posX = Float.parseFloat(parts[1]) * DifficultyConfig.scale;
					if (parts.length > 2) {
						child.posY = Float.parseFloat(parts[2]) * DifficultyConfig.scale;
					}
					node.addChild(child);
				}
				map.addNode(node);
			}
		} catch (IOException e) {
			return null;
		}
		return map;
	}
}
