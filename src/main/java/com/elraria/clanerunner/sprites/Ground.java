/*
 * Ground tile anchored top-left whose image comes from its type, so type 2 loads ground32.png; the
 * private constructor leaves ground() as the way to build one.
 */
package com.elraria.clanerunner.sprites;

public class Ground extends GameSprite {

	private int type;
	
	private Ground(int groundType) {
		super("ground3" + groundType +".png");
		this.type = groundType;
		setAnchorPoint(0, 1);
	}
	
	public static Ground ground(int groundType) {
		return new Ground(groundType);
	}

	public int getType() {
		return type;
	}

	
}
