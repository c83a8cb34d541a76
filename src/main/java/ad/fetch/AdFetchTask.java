/*
 * Drives one slot fetch from config to a single callback. start reads the slot's mediations, posts
 * the timeout and starts pricing. The PriceBatch answers through onSuccess or onFailure, and each
 * adapter's loadAd answers through onAdLoaded or onAdFailed, which work down the sorted candidate
 * list. Every path ends in finish, which runs the callback at most once. candidates and finished
 * are shared by these callbacks and the timeout runnable, so they are touched only under this
 * object's monitor.
 */
package ad.fetch;

import ad.config.AdnInfo;
import ad.config.ConfigReader;
import ad.loader.core.AdTask;
import ad.request.BaseAdRequest;
import ad.request.BidPriceRequest;
import ad.request.PriceBatch;
import ad.request.PriceBatchCallback;
import ad.request.PriceCollector;
import ad.request.SearchPriceRequest;
import adn.base.AdnProduct;
import adn.base.BaseAdnProduct;
import app.ad.show.AdShowBase;
import app.sessionstats.SessionStatsReporter;
import app.stats.tasks.AdStatsReporter;
import app.util.TaskExecutor;
import com.elravo.api.a_2;
import sdk.ads.core.mediation.callback.AdLoadRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One fetch for a slot: builds an AdnInfo for each of the slot's mediations, prices them (bid
 * type 2 through one server price request), then loads the priced adapters best first, falling
 * back to the next on failure. The fetch ends at the latest after time_out + price_time_out.
 */
public final class AdFetchTask implements PriceBatchCallback, AdLoadRequest {
    private final AdTask task;
    private final AdFetchCallback callback;
    /**
     * Priced adapters not yet tried, best first; loadNext always takes the head, so each adapter
     * is loaded at most once.
     */
    private final List<AdnProduct> candidates = new ArrayList<>();
    /**
     * Set by the first finish; after that, loadNext and finish do nothing, so adapter results that
     * arrive after the timeout are dropped.
     */
    private boolean finished;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Runs only if no earlier finish removed it; ends the fetch with a_2.l.
            finish(null, a_2.l);
        }
    };

    public AdFetchTask(AdTask task, AdFetchCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    public void start() {
        ConfigReader config = task.sdkContext.getConfig();
        String slot = task.slotKey;
        JSONArray mediations = config.getMediations(slot);
        // The slot config's ad type decides (banner sizes 2, 3, 4); the task's is the fallback.
        int adType = config.getSlotAdType(slot);
        // Zero or below means the slot config sets no type.
        if (adType <= 0) {
            adType = task.adType;
        }
        List<AdnInfo> adns = new ArrayList<>();
        List<AdnInfo> serverPriced = new ArrayList<>();
        for (int i = 0; mediations != null && i < mediations.length(); i++) {
            JSONObject json = mediations.optJSONObject(i);
            if (json == null) {
                continue;
            }
            AdnInfo adn = new AdnInfo(json);
            adn.adType = adType;
            adn.slotKey = slot;
            // Missing keys read as 0, so an adapter without a priority sorts below any adapter
            // with a positive one in onSuccess.
            adn.rank = json.optInt("priority", 0);
            adn.sortIndex = json.optInt("adn_node_type", 0);
            adn.price = json.optInt("price", 0);
            adns.add(adn);
            // Only bid type 2 adapters go to the server price request; every adapter, those
            // included, also goes to the PriceBatch below.
            if (adn.getBidType() == 2) {
                serverPriced.add(adn);
            }
        }
        // No usable mediation: fail at once, before a timeout is posted, so there is nothing to
        // cancel.
        if (adns.isEmpty()) {
            callback.onFetchFail(task, a_2.f);
            return;
        }
        // With neither key set, the limit is 15000 + 5000 = 20000 ms after start.
        TaskExecutor.postDelayed(1, timeout, config.getLongFor(slot, "time_out", 15000L)
                + config.getIntFor(slot, "price_time_out", 5000));
        if (!serverPriced.isEmpty()) {
            PriceCollector collector = new PriceCollector(task, serverPriced, serverPriced.size());
            task.priceCollector = collector;
            // Task bid type 0 picks BidPriceRequest; any other value picks SearchPriceRequest.
            BaseAdRequest request = task.getBidType() == 0
                    ? new BidPriceRequest(task, collector, serverPriced, adType, task.getBidType())
                    : new SearchPriceRequest(task, collector, serverPriced, adType, task.getBidType());
            request.start();
        }
        // Its result comes back to this object through onSuccess or onFailure.
        new PriceBatch(task, this, adns).startBidding();
    }

    /** Orders the priced adapters by priority, then price, both highest first. */
    @Override
    public synchronized void onSuccess(List<AdnProduct> fetchers) {
        for (AdnProduct fetcher : fetchers) {
            // A negative price keeps the adapter out of the candidates, though it still gets
            // notifyBid(false) below.
            if (fetcher.getPrice() >= 0) {
                candidates.add(fetcher);
            }
        }
        // Rank decides first and price only breaks ties: rank 2 at 1.0 goes before rank 1 at 5.0,
        // and within rank 1, 3.0 goes before 1.0.
        Collections.sort(candidates, new Comparator<AdnProduct>() {
            @Override
            public int compare(AdnProduct a, AdnProduct b) {
                if (a.getAdnInfo().rank != b.getAdnInfo().rank) {
                    return a.getAdnInfo().rank > b.getAdnInfo().rank ? -1 : 1;
                }
                return Double.compare(b.getPrice(), a.getPrice());
            }
        });
        for (AdnProduct fetcher : fetchers) {
            // Only the head of the sorted list is told it won.
            fetcher.notifyBid(fetcher == candidates.get(0));
        }
        SessionStatsReporter.reportAuction(task, 1, fetchers);
        AdStatsReporter.reportBidResult(task, 1, candidates.get(0));
        // a_2.f is the error finish reports if no candidate is left to load.
        loadNext(a_2.f);
    }

    @Override
    public synchronized void onFailure() {
        finish(null, a_2.f);
    }

    @Override
    public synchronized void onAdLoaded(AdTask adTask, BaseAdnProduct adn, List<AdShowBase> ads) {
        finish(ads, null);
    }

    @Override
    public synchronized void onAdFailed(AdTask adTask, BaseAdnProduct adn, a_2 error) {
        // Moves on to the next candidate; if none is left, this adapter's error is the one
        // reported.
        loadNext(error);
    }

    private void loadNext(a_2 lastError) {
        if (finished) {
            return;
        }
        if (candidates.isEmpty()) {
            finish(null, lastError);
            return;
        }
        // Its result comes back through onAdLoaded or onAdFailed, with this object as the request.
        candidates.remove(0).loadAd(this);
    }

    private synchronized void finish(List<AdShowBase> ads, a_2 error) {
        if (finished) {
            return;
        }
        finished = true;
        // Takes the timer off the executor so it does not stay queued after the fetch has ended.
        TaskExecutor.remove(timeout);
        // Loaded ads take precedence; otherwise the error passed in is reported, which may come
        // from the timeout, the pricing or the last adapter.
        if (ads != null) {
            callback.onAdsFetched(task, ads);
        } else {
            callback.onFetchFail(task, error);
        }
    }
}
