/*
 * Builds a backdrop from one texture used twice, with the second copy offset by one scaled image
 * width. rollAction is built once, from a 20.0f duration, an offset of minus that width and the
 * method name actionDone. roll runs it; actionDone stops all actions, puts the node back at the
 * origin and runs the same action again.
 */
package com.elraria.clanerunner.sprites;

import f.a.a.f.a_2;
import f.a.a.g.h;
import f.a.h.e_2;

import org.cocos2d.nodes.f_2;
import org.cocos2d.nodes.g_2;

/**
 * Two copies of the image sit edge to edge, scaled to fit the height of the window.
 */
public class Background extends f_2 {
	
	private h rollAction;
	
	
	public Background(){
	
		g_2 texture = org.cocos2d.nodes.h.c().b("background01.jpg");
		
		f_2 sprite1 = f_2.sprite(texture);
		f_2 sprite2 = f_2.sprite(texture);
		
		sprite1.setAnchorPoint(0, 1);
		sprite2.setAnchorPoint(0, 1);
		
		
		e_2 winSize = org.cocos2d.nodes.c_2.k().i();
		e_2 imageSize = sprite1.getContentSize();
		// For example, a window 480 high and an image 320 high give factor 1.5, so an 800-wide
		// image becomes 1200 and the second copy starts at x 1200.
		float factor = winSize.b / imageSize.b;
		float width = imageSize.a * factor;
		
		sprite1.setPosition(0, winSize.b);
		sprite2.setPosition(width, winSize.b);
		
		sprite1.setScale(factor);
		sprite2.setScale(factor);
		
		
		this.addChild(sprite1);	
		this.addChild(sprite2);
		
		rollAction = h.a(f.a.a.g.g_2.a(20.0f, 
				f.a.h.c_2.b(-width,0)),a_2.a(this, "actionDone"));
					
	}
	
	public static Background background(){
		
		return new Background();
	}
	
	public void actionDone(){
		this.stopAllActions();
		
		
		this.setPosition(0,0);
		this.runAction(rollAction);
	}
	
	public void roll(){
		this.runAction(rollAction);
	}

}
