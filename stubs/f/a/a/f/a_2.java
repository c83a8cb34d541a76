// Stand-in for the cocos2d engine's CCCallFunc: calls the target's public no-argument method by name.
package f.a.a.f;

public class a_2 extends f.a.a.e.a_2 {
    private final Object owner;
    private final String selector;

    private a_2(Object owner, String selector) {
        this.owner = owner;
        this.selector = selector;
    }

    public static a_2 a(Object target, String selector) {
        return new a_2(target, selector);
    }

    @Override
    public f.a.a.e.a_2 copy() {
        return new a_2(owner, selector);
    }

    @Override
    public boolean step(float dt) {
        try {
            owner.getClass().getMethod(selector).invoke(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or failing method throws here; cocos2d's CCCallFunc only prints the stack
            // trace.
            throw new IllegalStateException(selector, e);
        }
        return true;
    }
}
