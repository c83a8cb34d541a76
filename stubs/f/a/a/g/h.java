// Stand-in for the cocos2d engine's CCSequence: runs its actions one after another.
package f.a.a.g;

import f.a.a.e.a_2;

public class h extends a_2 {
    private final a_2[] actions;
    private int index;

    private h(a_2... actions) {
        this.actions = actions;
    }

    public static h a(a_2... actions) {
        return new h(actions);
    }

    @Override
    public a_2 copy() {
        a_2[] copies = new a_2[actions.length];
        for (int i = 0; i < actions.length; i++) {
            copies[i] = actions[i].copy();
        }
        return new h(copies);
    }

    @Override
    public void start(org.cocos2d.nodes.e_2 node) {
        super.start(node);
        index = 0;
        actions[0].start(node);
    }

    @Override
    public boolean step(float dt) {
        while (actions[index].step(dt)) {
            if (++index == actions.length) {
                return true;
            }
            actions[index].start(target);
            // Leftover time is dropped here; cocos2d's sequence divides elapsed time among its
            // actions by their durations.
            dt = 0;
        }
        return false;
    }
}
