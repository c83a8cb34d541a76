// Stand-in for the cocos2d engine's director (CCDirector): runs one scene at a time, steps its
// actions and updates on a tick posted to the main looper, and hands the game view's touches to
// it; it draws nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.cocos2d.layers.b_2;
import org.cocos2d.opengl.d_2;

public class c_2 {
    private static c_2 instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private d_2 view;
    private b_2 scene;
    private double interval = 1 / 60d;
    private boolean paused;
    private long last;
    private final Runnable tick = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            float dt = (now - last) / 1000f;
            last = now;
            if (scene != null) {
                ((e_2) scene).tick(dt);
            }
            handler.postDelayed(this, (long) (interval * 1000));
        }
    };

    public static c_2 k() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** Attaches the game view; its context is the director's activity. */
    public void a(d_2 glView) {
        view = glView;
    }

    public Context b() {
        return view.getContext();
    }

    /** The window size, wide side first since the game runs in landscape. */
    public f.a.h.e_2 i() {
        DisplayMetrics m = view.getResources().getDisplayMetrics();
        return new f.a.h.e_2(Math.max(m.widthPixels, m.heightPixels),
                Math.min(m.widthPixels, m.heightPixels));
    }

    /** 2 is landscape. */
    public void a(int orientation) {
        if (orientation == 2 && b() instanceof Activity) {
            ((Activity) b()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** Whether to show the frame rate; nothing is drawn here. */
    public void a(boolean displayFps) {
    }

    public void a(double seconds) {
        interval = seconds;
    }

    public void c(b_2 first) {
        b(first);
    }

    public void b(b_2 next) {
        if (scene != null) {
            scene.onExit();
        }
        scene = next;
        scene.onEnter();
        start();
    }

    public b_2 d() {
        return scene;
    }

    public void f() {
        paused = true;
        handler.removeCallbacks(tick);
    }

    public void g() {
        paused = false;
        start();
    }

    /** Ends the running scene and the tick. */
    public void a() {
        handler.removeCallbacks(tick);
        if (scene != null) {
            scene.onExit();
        }
        scene = null;
    }

    /** A touch on the game view, handed to the running scene. */
    public boolean onTouch(MotionEvent event) {
        return scene != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && ((e_2) scene).touch(event);
    }

    private void start() {
        if (!paused) {
            handler.removeCallbacks(tick);
            last = SystemClock.uptimeMillis();
            handler.postDelayed(tick, (long) (interval * 1000));
        }
    }
}
