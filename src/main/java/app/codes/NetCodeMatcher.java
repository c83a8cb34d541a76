/*
 * Decides whether a business code applies to a scene: code 100 matches every scene from 1 to 6,
 * and any other scene number matches nothing.
 */
package app.codes;

public final class NetCodeMatcher {

    public static boolean matches(int businessCode, int scene) {
        switch (scene) {
            case 1: {
                // Scene 1 accepts code 1. Scenes 2 to 4 share code 2, scene 5 takes code 3 and
                // scene 6 takes code 4.
                return 1 == businessCode || 100 == businessCode;
            }
            case 2:
            case 3:
            case 4: {
                return 2 == businessCode || 100 == businessCode;
            }
            case 5: {
                return 3 == businessCode || 100 == businessCode;
            }
            case 6: {
                return 4 == businessCode || 100 == businessCode;
            }
            default: {
                return false;
            }
        }
    }
}
