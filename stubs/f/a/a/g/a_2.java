// Stand-in for the cocos2d engine's CCAnimate: shows an animation's frames one after another.
package f.a.a.g;

import org.cocos2d.nodes.f_2;

public class a_2 extends f.a.a.e.a_2 {
    private final org.cocos2d.nodes.a_2 animation;
    private float elapsed;

    private a_2(org.cocos2d.nodes.a_2 animation) {
        this.animation = animation;
    }

    public static a_2 a(org.cocos2d.nodes.a_2 animation) {
        return new a_2(animation);
    }

    @Override
    public f.a.a.e.a_2 copy() {
        return new a_2(animation);
    }

    @Override
    public void start(org.cocos2d.nodes.e_2 node) {
        super.start(node);
        elapsed = 0;
        ((f_2) node).setDisplayFrame(animation.frames.get(0));
    }

    @Override
    public boolean step(float dt) {
        elapsed += dt;
        int n = animation.frames.size();
        int i = Math.min(n - 1, (int) (elapsed / animation.delay));
        ((f_2) target).setDisplayFrame(animation.frames.get(i));
        // The last frame stays shown; cocos2d's CCAnimate by default restores the original frame
        // on stop.
        return elapsed >= animation.delay * n;
    }
}
