// Stand-in for the cocos2d engine's CCAnimation: named frames shown delay seconds each.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class a_2 {
    public final String name;
    public final float delay;
    public final ArrayList<g_2> frames;

    private a_2(String name, float delay, ArrayList<g_2> frames) {
        this.name = name;
        this.delay = delay;
        this.frames = new ArrayList<g_2>(frames);
    }

    public static a_2 a(String name, float delay, ArrayList<g_2> frames) {
        return new a_2(name, delay, frames);
    }
}
