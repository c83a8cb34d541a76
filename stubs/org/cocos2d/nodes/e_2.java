// Stand-in for the cocos2d engine's CCNode: a node of the scene graph with position, anchor,
// scale, size, running actions and an optional per-tick update; it draws nothing.
package org.cocos2d.nodes;

import android.view.MotionEvent;

import f.a.a.e.a_2;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    private final ArrayList<e_2> children = new ArrayList<e_2>();
    private final ArrayList<a_2> actions = new ArrayList<a_2>();
    private e_2 parent;
    private float x;
    private float y;
    private float anchorX;
    private float anchorY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private int tag;
    private boolean running;
    private boolean updates;
    private boolean touches;
    protected f.a.h.e_2 contentSize = new f.a.h.e_2(0, 0);

    public e_2 addChild(e_2 child) {
        return addChild(child, 0);
    }

    /** z only orders drawing, which this stand-in does not do. */
    public e_2 addChild(e_2 child, int z) {
        child.parent = this;
        children.add(child);
        if (running) {
            child.onEnter();
        }
        return this;
    }

    public void removeFromParent() {
        if (parent != null) {
            parent.children.remove(this);
            if (running) {
                onExit();
            }
            parent = null;
        }
    }

    public List<e_2> getChildren() {
        return children;
    }

    public void setPosition(float px, float py) {
        x = px;
        y = py;
    }

    public f.a.h.c_2 getPosition() {
        return f.a.h.c_2.b(x, y);
    }

    public void setAnchorPoint(float ax, float ay) {
        anchorX = ax;
        anchorY = ay;
    }

    public void setScale(float s) {
        scaleX = s;
        scaleY = s;
    }

    public void setScaleX(float s) {
        scaleX = s;
    }

    public void setScaleY(float s) {
        scaleY = s;
    }

    public float getScaleX() {
        return scaleX;
    }

    public f.a.h.e_2 getContentSize() {
        return contentSize;
    }

    public void setTag(int t) {
        tag = t;
    }

    public int getTag() {
        return tag;
    }

    /** The node's box in its parent's coordinates: left, bottom, right, top. */
    public float[] getBoundingBox() {
        float w = contentSize.a * scaleX;
        float h = contentSize.b * scaleY;
        float left = x - anchorX * w;
        float bottom = y - anchorY * h;
        return new float[] {left, bottom, left + w, bottom + h};
    }

    /** Whether a touch on the game view falls inside this node's box. */
    public boolean containsTouch(MotionEvent event) {
        float px = event.getX();
        float py = c_2.k().i().b - event.getY();
        for (e_2 p = parent; p != null; p = p.parent) {
            px -= p.x;
            py -= p.y;
        }
        float[] box = getBoundingBox();
        return px >= box[0] && px <= box[2] && py >= box[1] && py <= box[3];
    }

    public void runAction(a_2 action) {
        a_2 run = action.copy();
        run.start(this);
        actions.add(run);
    }

    public void stopAllActions() {
        actions.clear();
    }

    /** Called every tick with the seconds since the last one, once scheduleUpdate has run. */
    public void update(float dt) {
    }

    public void scheduleUpdate() {
        updates = true;
    }

    public void setIsTouchEnabled(boolean enabled) {
        touches = enabled;
    }

    /** A touch on the game view, for nodes with touches enabled; its y is from the top. */
    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public void onEnter() {
        running = true;
        for (e_2 child : new ArrayList<e_2>(children)) {
            child.onEnter();
        }
    }

    public void onExit() {
        running = false;
        for (e_2 child : new ArrayList<e_2>(children)) {
            child.onExit();
        }
    }

    /** One tick of this node and its children: actions, then the update. */
    void tick(float dt) {
        for (a_2 action : new ArrayList<a_2>(actions)) {
            if (actions.contains(action) && action.step(dt)) {
                actions.remove(action);
            }
        }
        if (updates && running) {
            update(dt);
        }
        for (e_2 child : new ArrayList<e_2>(children)) {
            if (child.parent == this) {
                child.tick(dt);
            }
        }
    }

    /** Hands a touch down to the touch-enabled nodes, front ones first; true once one takes it. */
    boolean touch(MotionEvent event) {
        for (int i = children.size() - 1; i >= 0; i--) {
            if (i < children.size() && children.get(i).touch(event)) {
                return true;
            }
        }
        return touches && ccTouchesBegan(event);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " at " + getPosition();
    }
}
