/*
 * Polls a target view on a Handler once a second and calls back after two checks in a row have
 * judged it on screen. The caller must assign checkTask and post it; cancel removes only that
 * task's pending run. Once the callback fires the task stops rescheduling itself, so a fresh
 * VisibilityCheckTask is needed to watch again.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

public final class ViewVisibilityChecker {
    /**
     * Set by the caller, not the constructor; cancel does nothing while it is null.
     */
    VisibilityCheckTask checkTask;
    VisibilityCallback callback;
    Context context;
    Handler handler;
    View target;

    public ViewVisibilityChecker(Context context, View target, VisibilityCallback callback) {
        super();
        this.callback = callback;
        // new Handler() binds to the constructing thread's Looper, so the checker must be built on
        // a thread that has one, and all checks run there.
        this.handler = new Handler();
        this.context = context;
        this.target = target;
    }

    public final void cancel() {
        if (this.checkTask != null) {
            this.handler.removeCallbacks(this.checkTask);
        }

    }

    public interface VisibilityCallback {
        void onVisible();

    }

    final class VisibilityCheckTask implements Runnable {
        private boolean wasVisible;

        VisibilityCheckTask() {
            super();
        }

        // Reports the view once it has been found on screen by two checks in a row; otherwise checks again a second later.
        public final void run() {
            boolean isVisible = false;
            Context context = ViewVisibilityChecker.this.context;
            View target = ViewVisibilityChecker.this.target;
            if (target != null) {
                if (target.getParent() != null) {
                    if (target.getWindowVisibility() != View.VISIBLE) {
                        // the window is hidden
                    } else if (target.getVisibility() != View.VISIBLE) {
                        // the view is hidden
                    } else if (target.getMeasuredHeight() > 0 && target.getMeasuredWidth() > 0) {
                        // Alpha below 0.9 counts as not visible; this check runs only on API 14
                        // and later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && target.getAlpha() < 0.9f) {
                            // the view is almost transparent
                        } else {
                            int height = target.getHeight();
                            int width = target.getWidth();
                            int[] screenLocation = new int[2];
                            target.getLocationOnScreen(screenLocation);
                            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                            // The right edge may pass the screen width by one pixel.
                            if (screenLocation[0] < 0 || screenLocation[0] + width > displayMetrics.widthPixels + 1) {
                                // out of the screen horizontally
                            } else if (screenLocation[1] < 0 && Math.abs(screenLocation[1]) > height) {
                                // above the top of the screen
                            } else if (screenLocation[1] > displayMetrics.heightPixels) {
                                // below the bottom of the screen
                            } else {
                                isVisible = true;
                            }
                        }
                    } else {
                        // the view has invisible dimensions
                    }
                }
            }

            // With visible results at 0 s and at 1 s, the second check fires the callback; a
            // hidden result in between resets wasVisible and restarts the count.
            if (isVisible && this.wasVisible) {
                if (ViewVisibilityChecker.this.callback != null) {
                    ViewVisibilityChecker.this.callback.onVisible();
                }
            } else {
                this.wasVisible = isVisible;
                ViewVisibilityChecker.this.handler.postDelayed(this, 1000L);
            }
        }
    }

}
