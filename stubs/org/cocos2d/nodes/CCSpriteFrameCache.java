// Stand-in for the cocos2d engine's CCSpriteFrameCache, the same cache as h under its plain name.
package org.cocos2d.nodes;

public class CCSpriteFrameCache extends h {
    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        return shared();
    }

    public CCSpriteFrame spriteFrameByName(String name) {
        return (CCSpriteFrame) b(name);
    }
}
