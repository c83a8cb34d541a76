/*
 * Callback pair through which one adapter load reports either its list of ads or an error, each
 * with the task and adapter.
 */
package sdk.ads.core.mediation.callback;

import java.util.List;

import ad.loader.core.AdTask;
import adn.base.BaseAdnProduct;
import app.ad.show.AdShowBase;

/** Result sink of one adapter load. */
public interface AdLoadRequest {
    void onAdLoaded(AdTask task, BaseAdnProduct adn, List<AdShowBase> ads);

    void onAdFailed(AdTask task, BaseAdnProduct adn, com.elravo.api.a_2 error);
}
