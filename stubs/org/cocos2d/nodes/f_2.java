// Stand-in for the cocos2d engine's CCSprite: a node showing a sprite frame, with named animations.
package org.cocos2d.nodes;

import java.util.HashMap;

public class f_2 extends e_2 {
    private g_2 frame;
    private final HashMap<String, a_2> animations = new HashMap<String, a_2>();

    public f_2() {
        setAnchorPoint(0.5f, 0.5f);
    }

    public f_2(g_2 frame) {
        this();
        setDisplayFrame(frame);
    }

    public static f_2 sprite(g_2 frame) {
        return new f_2(frame);
    }

    /**
     * This stub only keeps the frame and takes its size as the content size, whereas the engine's
     * sprite also switches texture and texture rect.
     */
    public void setDisplayFrame(g_2 f) {
        frame = f;
        contentSize = new f.a.h.e_2(f.width, f.height);
    }

    public g_2 displayedFrame() {
        return frame;
    }

    public void addAnimation(a_2 animation) {
        animations.put(animation.name, animation);
    }

    public a_2 animationByName(String name) {
        return animations.get(name);
    }

    @Override
    public String toString() {
        return super.toString() + (frame == null ? "" : " showing " + frame.name);
    }
}
