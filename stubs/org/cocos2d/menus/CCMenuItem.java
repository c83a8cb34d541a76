// Stand-in for the cocos2d engine's menu item (CCMenuItemSprite): a sprite that calls the
// target's public method(Object sender) by name when touched.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.nodes.f_2;
import org.cocos2d.nodes.g_2;

public class CCMenuItem extends f_2 {
    private final Object owner;
    private final String selector;

    public CCMenuItem(g_2 frame, Object target, String selector) {
        super(frame);
        owner = target;
        this.selector = selector;
        setIsTouchEnabled(true);
    }

    public static CCMenuItem item(g_2 frame, Object target, String selector) {
        return new CCMenuItem(frame, target, selector);
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        if (!containsTouch(event)) {
            return false;
        }
        try {
            owner.getClass().getMethod(selector, Object.class).invoke(owner, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(selector, e);
        }
        return true;
    }
}
