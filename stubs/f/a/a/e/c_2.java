// Stand-in for the cocos2d engine's CCRepeatForever: restarts its action each time it ends.
package f.a.a.e;

import org.cocos2d.nodes.e_2;

public class c_2 extends a_2 {
    private final a_2 inner;

    private c_2(a_2 action) {
        inner = action.copy();
    }

    public static c_2 a(f.a.a.g.a_2 action) {
        return new c_2(action);
    }

    @Override
    public a_2 copy() {
        return new c_2(inner);
    }

    @Override
    public void start(e_2 node) {
        super.start(node);
        inner.start(node);
    }

    @Override
    public boolean step(float dt) {
        if (inner.step(dt)) {
            inner.start(target);
        }
        return false;
    }
}
