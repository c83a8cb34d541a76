// Stand-in for the cocos2d engine's game view (CCGLSurfaceView): a plain view that draws nothing
// and hands its touches to the director.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.c_2;

public class d_2 extends View {
    public d_2(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        c_2.k().onTouch(event);
        return true;
    }
}
