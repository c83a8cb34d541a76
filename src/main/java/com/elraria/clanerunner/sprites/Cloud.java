/*
 * Cloud sprite that starts on the cloud01.png frame, centred and scaled by the configured x and y
 * scales. InitCloud must be called to collect cloud01.png to cloud03.png and start the animation
 * named cloud.
 */
package com.elraria.clanerunner.sprites;

import com.elraria.clanerunner.common.DifficultyConfig;

import f.a.a.e.c_2;

import java.util.ArrayList;

import org.cocos2d.nodes.a_2;
import org.cocos2d.nodes.f_2;
import org.cocos2d.nodes.g_2;
import org.cocos2d.nodes.h;

public class Cloud extends f_2 {
	
private h frameCache = null;
	
	private ArrayList<g_2> frames;
	
	public Cloud(){
		
		super(h.c().b("cloud01.png"));
		
		frames = new ArrayList<g_2>();
		this.setAnchorPoint(0.5f, 0.5f);
		this.setScaleX(DifficultyConfig.scaleX);
		this.setScaleY(DifficultyConfig.scaleY);
	}
	
	
	public void InitCloud(){
		
		frameCache = h.c();
		
		for(int i=0;i<3;i++){
			frames.add(frameCache.b(String.format("cloud0%d.png", i + 1)));
		}	
	
		// The value given is 0.5f divided by the frame count, so three frames give about 0.167
		// each and 0.5 for the whole set.
		this.addAnimation(a_2.a("cloud" , 0.5f/frames.size(), frames));
		this.runAction(c_2.a(f.a.a.g.a_2.a(this.animationByName("cloud"))));
	}
}
