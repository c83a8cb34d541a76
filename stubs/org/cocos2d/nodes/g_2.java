// Stand-in for the cocos2d engine's sprite frame (CCSpriteFrame): a named rectangle of a texture.
package org.cocos2d.nodes;

public class g_2 {
    public final String name;
    public final float width;
    public final float height;

    public g_2(String name, float width, float height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
