/*
 * Lays a level's scenery into a layer by walking the map's top-level nodes from left to right,
 * keeping a running start x and a current ground height. Node types 0, 1 and 2 each lay a ground
 * segment at their own height, 4 adds a bridge, 10 leaves a gap and 15 adds a stone; then
 * placeSprites puts that node's children relative to the segment's start and height. After each
 * node, an entry for the segment's right end goes into points, and each go or stop sign adds an
 * entry to signPoints. Both lists are fields that nothing here clears, so calling build again
 * appends to them.
 */
package com.elraria.clanerunner.layers;

import com.elraria.clanerunner.common.DifficultyConfig;
import com.elraria.clanerunner.map.MapData;
import com.elraria.clanerunner.map.MapData.MapNode;
import com.elraria.clanerunner.sprites.Banana;
import com.elraria.clanerunner.sprites.Box;
import com.elraria.clanerunner.sprites.Bridge;
import com.elraria.clanerunner.sprites.Cherry;
import com.elraria.clanerunner.sprites.Dinosaur;
import com.elraria.clanerunner.sprites.Fire;
import com.elraria.clanerunner.sprites.Flower;
import com.elraria.clanerunner.sprites.GameSprite;
import com.elraria.clanerunner.sprites.GoSign;
import com.elraria.clanerunner.sprites.Ground;
import com.elraria.clanerunner.sprites.Life;
import com.elraria.clanerunner.sprites.Stone;
import com.elraria.clanerunner.sprites.StopSign;
import com.elraria.clanerunner.sprites.Trap;

import f.a.h.c_2;

import java.util.ArrayList;

import org.cocos2d.nodes.e_2;
import org.cocos2d.nodes.f_2;

public class LevelBuilder {

	private ArrayList<c_2> points = new ArrayList<c_2>();                        //每一段的右端点
	private ArrayList<c_2> signPoints = new ArrayList<c_2>();                    //所有go或stop的点
	
	public LevelBuilder(){};
	
	public static LevelBuilder create(){
		return new LevelBuilder();
	}
	
	/**
	 * Returns the summed advance of all nodes, which equals the final posX since both start at 0;
	 * for example, a ground node of length 300 followed by a gap of 200 returns 500.
	 */
	public float build(e_2 layer,MapData map){
		
		ArrayList<MapNode> nodes = map.getNodes();
			
		// Starts at mid height, so a bridge, stone or gap that comes before any ground node uses
		// the mid height.
		float baseY = DifficultyConfig.midGroundY;	
		float posX = 0;//当前段的起点
		float len = 0;
		float occuWidth = 0;//所占的宽度
		MapNode node;	
		// Stays -1 for the last node, and isGroundType rejects -1, so the final segment is never
		// widened on the right.
		int nextType = -1;
		int prevType = -1;
		
			
		int sz = nodes.size();
		for(int i=0;i<sz;i++){
			node = nodes.get(i);
			if(i+1 < sz)
				nextType = nodes.get(i+1).type;
			else
				nextType = -1;
			
			int type = node.type;
			//0、1、2为不同高度的地面
			switch(type){
			// baseY set here carries over to later non-ground nodes, which sit at the last ground
			// height.
			case 0:
				baseY = DifficultyConfig.lowGroundY;
				len = node.length;
				addSegment(layer,prevType,nextType,type,posX,baseY,node.length);
				break;
			case 1:
				baseY = DifficultyConfig.midGroundY;
				len = node.length;
				addSegment(layer,prevType,nextType,type,posX,baseY,node.length);
				break;
			case 2:
				baseY = DifficultyConfig.highGroundY;
				len = node.length;
				addSegment(layer,prevType,nextType,type,posX,baseY,node.length);
				break;
			// The bridge is drawn 14*scale left of and 60*scale below the current point. It
			// advances x by its width minus 30*scale, so whatever follows overlaps its right end.
			// Bananas go in a triangle above its middle.
			case 4://桥
			{
				float offsetX = 14;
				float offsetY = 60;
				float overlap = 30;
				Bridge bridge = new Bridge();
				bridge.setPosition(posX - offsetX*DifficultyConfig.scale, baseY - offsetY*DifficultyConfig.scale);
				len = bridge.getBoundingWidth() - overlap*DifficultyConfig.scale;
				Banana.addAsTopTriangle(layer, bridge.getPosition().a + len/2,baseY);
				layer.addChild(bridge,1);
			}
				break;
			// A gap only advances x; baseY is left unchanged, so any children of a gap are placed
			// at the previous ground height.
			case 10://没有地面的空段
				len = node.length;
				break;
			// The stone advances x by its own width, whatever node.length says, and gets a cherry
			// over its centre.
			case 15://石头
			{
				Stone stone = new Stone();
				stone.setPosition(posX, baseY);
				layer.addChild(stone);
				len = stone.getBoundingWidth();
				Cherry.addOnTop(layer, len/2+posX, baseY,false);
			}	
				break;
			default:
				break;
			}
			// Children are placed before posX advances, so their posX is relative to this
			// segment's start.
			placeSprites(layer,node.getChildren(),posX,baseY);
									
			posX += len;
			occuWidth += len;
			
			c_2 point;
			// A gap's endpoint is recorded with y 0 instead of the ground height.
			if(10 == node.type){
				point = c_2.b(posX, 0);
			}else{
				point = c_2.b(posX, baseY);
			}
			points.add(point);
		
			prevType = node.type;
		}
		return occuWidth;
	}
	
	
	
	public ArrayList<c_2> getPoints(){
		return points;
	}
	/**
	 * Each child is placed at node.posX plus the segment start, and its y is the ground height
	 * minus a sink for its type; only type 16 (Life) adds node.posY. Types that match no case are
	 * skipped. Obstacles 3, 8, 9 and 14 also get a cherry on top and four bananas around them;
	 * signs get two bananas.
	 */
	private void placeSprites(e_2 layer, ArrayList<MapNode> nodes, float posX,
			float posY) {

		f_2 sprite = null;
		int sz = nodes.size();

		for (int i = 0; i < sz; i++) {
			MapNode node = nodes.get(i);

			switch (node.type) {
			case 3:
				sprite = new Box();
				sprite.setPosition(node.posX + posX, posY - 12*DifficultyConfig.scale);
				layer.addChild(sprite);
				
				Cherry.addOnTop(layer, node.posX + posX, posY,true);
				Banana.addOn2Sides4(layer, node.posX + posX, posY);
				break;
			case 16:
					sprite = new Life();
					sprite.setPosition(node.posX + posX, node.posY + posY);
					layer.addChild(sprite);
				break;
			case 14:
				sprite = new Trap();
				sprite.setPosition(node.posX + posX, posY - 7*DifficultyConfig.scale);
				layer.addChild(sprite);
				Cherry.addOnTop(layer, node.posX + posX, posY,true);
				Banana.addOn2Sides4(layer, node.posX + posX, posY);
				break;
			case 5:
				// Types 5, 6 and 7 map to dinosaur variants 1, 2 and 3.
				sprite = Dinosaur.dinosaur(1);
				sprite.setPosition(node.posX + posX, posY - 10*DifficultyConfig.scale);
				layer.addChild(sprite);
				break;
			case 6:
				sprite = Dinosaur.dinosaur(2);
				sprite.setPosition(node.posX + posX, posY - 10*DifficultyConfig.scale);
				layer.addChild(sprite);
				break;
			case 7:
				sprite = Dinosaur.dinosaur(3);
				sprite.setPosition(node.posX + posX, posY - 10*DifficultyConfig.scale);
				layer.addChild(sprite);
				break;
			case 8:
				sprite = new Fire();
				sprite.setPosition(node.posX + posX, posY - 14*DifficultyConfig.scale);
				layer.addChild(sprite,1);
				Cherry.addOnTop(layer, node.posX + posX, posY,true);
				Banana.addOn2Sides4(layer, node.posX + posX, posY);
				break;
			case 9:
				sprite = new Flower();								
				// The flower is shifted 40*scale left, but its cherry and bananas stay at the
				// unshifted x.
				sprite.setPosition(node.posX + posX - 40*DifficultyConfig.scale, posY - 2*DifficultyConfig.scale);
				layer.addChild(sprite,1);
				
				Cherry.addOnTop(layer, node.posX + posX, posY,true);
				Banana.addOn2Sides4(layer, node.posX + posX, posY);
				break;
			case 12:
				sprite = new GoSign();
				sprite.setPosition(node.posX + posX, posY - 5*DifficultyConfig.scale);
				layer.addChild(sprite);
				
				Banana.addOn2Sides2(layer, node.posX + posX, posY);
				// The sign's entry uses the ground height, not the lowered y of the sprite.
				signPoints.add(c_2.b(node.posX + posX, posY));
				break;
			case 13:
				sprite = new StopSign();
				sprite.setPosition(node.posX + posX, posY - 20*DifficultyConfig.scale);
				layer.addChild(sprite);
				
				Banana.addOn2Sides2(layer, node.posX + posX, posY);
				
				signPoints.add(c_2.b(node.posX + posX, posY));
				break;
			}
		}
	}
	
	/**
	 * When a neighbouring node is ground with a larger type number, the segment is stretched:
	 * 120*scale to the left for the previous node, and 54*scale to the right for the next. For
	 * example, with scale 1, a type 0 segment of width 300 between types 1 and 2 starts 120
	 * further left with width 474. That width then picks ground38, placed 130 in from x.
	 */
	private void addSegment(e_2 layer,int prevType,int nextType,int type,float x,float y,float width){
		
		if(isGroundType(prevType) && prevType > type){
			float offset = 120*DifficultyConfig.scale;
			x -= offset;
			width += offset;
		}
		if(isGroundType(nextType) && nextType > type){
			width += 54 * DifficultyConfig.scale;
 		}			
		addGround(layer,x,y,width);
			if(width > 550*DifficultyConfig.scale){
				GameSprite sprite = GameSprite.sprite("ground37.png");
				sprite.setAnchorPoint(0, 1);
				sprite.setPosition(x + 350*DifficultyConfig.scale, y - 55 * DifficultyConfig.scale);
				layer.addChild(sprite, 1);
			}else if(width > 400*DifficultyConfig.scale){
				GameSprite sprite = GameSprite.sprite("ground38.png");
				sprite.setAnchorPoint(0, 1);
				sprite.setPosition(x + 130*DifficultyConfig.scale , y - 55*DifficultyConfig.scale);
				layer.addChild(sprite, 1);
			}	
	}
	
	/**
	 * Lays piece 1 at x, then alternates pieces 2 and 3, then puts piece 4 at endPos. endPos works
	 * out to x + width minus the end cap's width, so the cap's right edge lands at x + width. Each
	 * middle tile advances total by its width minus 1, so neighbours overlap by one unit. If width
	 * is smaller than piece 1 plus the cap, the loop does not run and the cap overlaps piece 1.
	 */
	private void addGround(e_2 layer,float x,float y,float width){
		
		Ground ground = Ground.ground(1);
		ground.setPosition(x, y);
		layer.addChild(ground,1);
		
		float total = x + ground.getBoundingWidth();
		float beginPos = total;
		Ground endCap = Ground.ground(4);
		float endPos = beginPos + width - ground.getBoundingWidth() - endCap.getBoundingWidth();
		
		boolean switchFlag = true;
		
		while(total < endPos ){
			
			if(switchFlag){
				ground = Ground.ground(2);
			}else{
				ground = Ground.ground(3);
			}
			
			switchFlag = !switchFlag;
			// When under 34*scale remains before endPos, the tile is drawn 34*scale further left,
			// but total still advances from the unshifted spot.
			if(endPos - total < 34 * DifficultyConfig.scale)
				ground.setPosition(total - 34*DifficultyConfig.scale, y);
			else
				ground.setPosition(total, y);
			layer.addChild(ground,1);
			total += ground.getBoundingWidth()-1;
			
		}
		
		endCap.setPosition(endPos, y);
		layer.addChild(endCap,1);
		
		
	}
	
	

	public ArrayList<c_2> getSignPoints(){
		return signPoints;
	}
	/**
	 * Only types 0, 1 and 2 count as ground; the -1 used for a missing neighbour returns false.
	 */
	private boolean isGroundType(int type){
		if( 2 == type || 0 == type || 1 == type ){
			return true;
		}
		return false;
	}
}
