package ad.fetch;

import ad.loader.core.AdTask;
import app.ad.show.AdShowBase;

import java.util.List;

/** The end of one fetch: the loaded ads, or the error. */
public interface AdFetchCallback {
    void onAdsFetched(AdTask task, List<AdShowBase> ads);

    void onFetchFail(AdTask task, com.elravo.api.a_2 error);
}
