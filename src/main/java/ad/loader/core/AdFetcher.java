/*
 * Starts an ad fetch for a task under a fresh random task id and passes the fetch outcome on to
 * the callback given at construction. A null failure error is replaced with a_2.f, so the delegate
 * never receives null.
 */
package ad.loader.core;

import java.util.List;
import java.util.UUID;

import ad.fetch.AdFetchCallback;
import ad.fetch.AdFetchTask;
import app.ad.show.AdShowBase;

public final class AdFetcher implements AdFetchCallback {
    private AdFetchCallback delegate;

    public AdFetcher(AdFetchCallback callback) {
        delegate = callback;
    }

    public final void fetch(AdTask task) {
        task.taskId = UUID.randomUUID().toString();
        new AdFetchTask(task, this).start();
    }

    @Override
    public final void onAdsFetched(AdTask task, List<AdShowBase> ads) {
        delegate.onAdsFetched(task, ads);
    }

    @Override
    public final void onFetchFail(AdTask task, com.elravo.api.a_2 error) {
        com.elravo.api.a_2 resolved;
        if (error == null) {
            resolved = com.elravo.api.a_2.f;
        } else {
            resolved = error;
        }
        delegate.onFetchFail(task, resolved);
    }
}
