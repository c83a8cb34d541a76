// Stand-in for the cocos2d engine's CCMoveBy: moves the node by a distance over a duration.
package f.a.a.g;

import f.a.h.c_2;

public class g_2 extends f.a.a.e.a_2 {
    private final float duration;
    private final c_2 delta;
    private float startX;
    private float startY;
    private float elapsed;

    private g_2(float duration, c_2 delta) {
        this.duration = duration;
        this.delta = delta;
    }

    public static g_2 a(float duration, c_2 delta) {
        return new g_2(duration, delta);
    }

    @Override
    public f.a.a.e.a_2 copy() {
        return new g_2(duration, delta);
    }

    @Override
    public void start(org.cocos2d.nodes.e_2 node) {
        super.start(node);
        startX = node.getPosition().a;
        startY = node.getPosition().b;
        elapsed = 0;
    }

    @Override
    public boolean step(float dt) {
        elapsed += dt;
        float t = Math.min(1f, elapsed / duration);
        target.setPosition(startX + delta.a * t, startY + delta.b * t);
        return elapsed >= duration;
    }
}
