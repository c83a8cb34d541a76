// Stand-in for the cocos2d engine's action base (CCAction): stepped by the director's tick.
package f.a.a.e;

import org.cocos2d.nodes.e_2;

public abstract class a_2 {
    protected e_2 target;

    /** A fresh copy with no run state, so one action can be run again or on several nodes. */
    public abstract a_2 copy();

    public void start(e_2 node) {
        target = node;
    }

    /** Advances by dt seconds; true once done. */
    public abstract boolean step(float dt);
}
