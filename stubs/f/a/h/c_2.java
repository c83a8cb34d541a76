// Stand-in for the cocos2d engine's point type (CGPoint): x in a, y in b.
package f.a.h;

public class c_2 {
    public float a;
    public float b;

    public c_2(float x, float y) {
        a = x;
        b = y;
    }

    public static c_2 b(float x, float y) {
        return new c_2(x, y);
    }

    @Override
    public String toString() {
        return "(" + a + "," + b + ")";
    }
}
