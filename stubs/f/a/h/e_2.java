// Stand-in for the cocos2d engine's size type (CGSize): width in a, height in b.
package f.a.h;

public class e_2 {
    public float a;
    public float b;

    public e_2(float width, float height) {
        a = width;
        b = height;
    }

    /** The height. */
    public float a() {
        return b;
    }
}
