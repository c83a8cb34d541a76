/*
 * Holds a parsed map as a list of top-level nodes, each with a type, position, length and its own
 * child nodes.
 */
package com.elraria.clanerunner.map;

import java.util.ArrayList;

public class MapData {
	public static class MapNode {
		/**
		 * Created empty in the constructor; getChildren returns this same list.
		 */
		private ArrayList<MapNode> children;
		public int type;
		public float posX;
		public float posY;
		public float length;
		public ArrayList<MapNode> getChildren() {
			return children;
		}
		public MapNode() {
			children = new ArrayList<>();
		}
		public void addChild(MapNode c) {
			this.children.add(c);
		}
	}
	
	private ArrayList<MapNode> nodes;
	
	public MapData() {
		nodes = new ArrayList<>();
	}

	public void addNode(MapNode n) {
		nodes.add(n);
	}

	public ArrayList<MapNode> getNodes() {
		return nodes;
	}
}
