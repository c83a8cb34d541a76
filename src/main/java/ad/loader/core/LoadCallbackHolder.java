/*
 * Wraps a single Callback with prepare and result hooks; the dispatcher passes itself in.
 */
package ad.loader.core;

public final class LoadCallbackHolder {
    Callback callback;

    public interface Callback {
        void onPrepare(AdTask task);

        void onResult(AdTask task);
    }

    public LoadCallbackHolder(Callback listener) {
        callback = listener;
    }
}
