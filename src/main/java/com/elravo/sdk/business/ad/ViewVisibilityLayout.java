/*
 * Tells a ViewShowListener each time the layout's window becomes visible while the layout has a
 * nonzero size.
 */
package com.elravo.sdk.business.ad;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.util.TaskExecutor;

public final class ViewVisibilityLayout extends FrameLayout {
    private ViewShowListener viewShowListener;

    public ViewVisibilityLayout(Context context) {
        super(context);
    }

    public interface ViewShowListener {
        void onViewShown();
    }

    public final void setViewShowListener(ViewShowListener listener) {
        this.viewShowListener = listener;
    }

    @Override
    protected final void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // visibility is captured from the callback while width and height are read when the posted
        // task runs; every visible transition with a nonzero size reports again, so the listener
        // must tolerate repeated calls.
        TaskExecutor.post(2, new Runnable() {
            public final void run() {
                if (visibility == View.VISIBLE && ViewVisibilityLayout.this.getHeight() > 0 && ViewVisibilityLayout.this.getWidth() > 0 && ViewVisibilityLayout.this.viewShowListener != null) {
                    ViewVisibilityLayout.this.viewShowListener.onViewShown();
                }

            }
        });
    }

}
