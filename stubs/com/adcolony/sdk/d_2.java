// Stand-in for the AdColony SDK (obfuscated) banner view: a solid coloured view reading "Ad"; it reports opened when attached and clicks.
package com.adcolony.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class d_2 extends TextView {
    private e_2 listener;

    d_2(Context context, e_2 listener) {
        super(context);
        this.listener = listener;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(200, 60, 0));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (d_2.this.listener != null) {
                    d_2.this.listener.a(d_2.this);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.d(this);
        }
    }

    /** Destroys the view: no more callbacks. */
    public void e() {
        listener = null;
    }
}
