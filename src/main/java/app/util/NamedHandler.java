/*
 * Defines a Handler bound to a given looper that carries a name, which only toString uses, for
 * example "HandlerEx (worker) {}". The dispatch and send overrides just call super, but marking
 * them final stops subclasses from changing them.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class NamedHandler extends Handler {
    private String name;

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public final String toString() {
        return "HandlerEx ("
                + this.name
                + ") {}";
    }
}
