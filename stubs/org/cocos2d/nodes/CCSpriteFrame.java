// Stand-in for the cocos2d engine's CCSpriteFrame, the same frame as g_2 under its plain name.
package org.cocos2d.nodes;

public class CCSpriteFrame extends g_2 {
    public CCSpriteFrame(String name, float width, float height) {
        super(name, width, height);
    }
}
