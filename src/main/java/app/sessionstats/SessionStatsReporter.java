/*
 * Turns ad-loading events into session actions on the SessionStatsManager returned by the task
 * context's getStatsTracker. Each report method fills a JSON payload and builds the session key
 * with joinKeys from getActionCategory and the task's request id. It then passes both to
 * addAction, so phases of one request share one session key. reportCacheLoaded also ends that
 * session, using the task id as its session id. reportAdDetail keys by the category it is given
 * and starts, fills and ends a session in a single call. JSON errors are swallowed per try block,
 * so a payload can be partial.
 */
package app.sessionstats;

import ad.config.AdnInfo;
import ad.loader.core.AdTask;
import ad.params.SdkParamStore;
import ad.queue.AdnStore;
import adn.base.AdnProduct;
import app.ad.show.AdShowBase;
import app.util.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionStatsReporter {

    public static void reportCacheLoaded(AdTask adTask, int status, List<AdShowBase> loadList) {
        SessionStatsManager sessionStatsManager = adTask.sdkContext.getStatsTracker();
        // Only this method returns early when no tracker is set. The other report methods call the
        // tracker without this check, so they need one.
        if (sessionStatsManager == null) {
            return;
        }
        JSONObject phaseInfo = new JSONObject();
        try {
            phaseInfo.put("status", status);
            final AdnStore adCacheStrategy = adTask.sdkContext.getCache();
            JSONArray array = new JSONArray();
            // Loaded ads come first with loaded true, then ads still cached for the slot with
            // loaded false. Two loaded and three cached ads give five entries in cache. A null
            // list or a missing cache adds none.
            if (loadList != null) {
                for (AdShowBase showBase : loadList) {
                    JSONObject obj = buildAdInfo(showBase.getAdData());
                    obj.put("loaded", true);
                    array.put(obj);
                }
            }
            if (adCacheStrategy != null) {
                // Cached ads are looked up by the task's slot key.
                List<AdShowBase> cacheList = adCacheStrategy.getAdnsBySlot(adTask.slotKey);
                if (cacheList != null) {
                    for (AdShowBase showBase : cacheList) {
                        JSONObject obj = buildAdInfo(showBase.getAdData());
                        obj.put("loaded", false);
                        array.put(obj);
                    }
                }
            }
            phaseInfo.put("cache", array);
        } catch (JSONException ignored) {
        }
        // With a load type other than 2 and request id r1, the key is ad_get_r1. endSession then
        // marks that session ended so the next save can pick it up.
        final String sessionId = joinKeys(getActionCategory(adTask), adTask.requestId);
        // addAction is posted before endSession, so the phase is stored before the session is
        // marked ended.
        sessionStatsManager.addAction(sessionId, "phase_ad_loaded", phaseInfo);
        sessionStatsManager.endSession(sessionId, adTask.taskId);
    }

    /**
     * The category is taken as given, not derived from the load type.
     */
    public static JSONObject buildSlotInfo(AdTask adTask, String actionName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slot_key", adTask.slotKey);
            jsonObject.put("action_category", actionName);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public static JSONObject mapToJson(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The try sits inside the loop, so a failing put skips just that entry.
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        return jsonObject;
    }

    /**
     * All puts share one try, so a JSONException leaves the later keys out. Several keys come from
     * getters with other names: search_id from getIconUrl, idea_id from getImageUrl, adn_node_type
     * from getSortIndex and priority from getRank. The fully qualified parameter type is a
     * different class from the imported AdnProduct used by reportAuction.
     */
    private static JSONObject buildAdInfo(com.elravo.sdk.business.ad.AdnProduct adData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("search_id", adData.getIconUrl());
            jsonObject.put("pre_session_id", adData.getTaskId());
            jsonObject.put("adn_id", adData.getAdnId());
            jsonObject.put("idea_id", adData.getImageUrl());
            jsonObject.put("adn_node_type", adData.getSortIndex());
            jsonObject.put("priority", adData.getRank());
            jsonObject.put("price", adData.getPrice());
            jsonObject.put("currency", adData.getCurrency());
            jsonObject.put("placement_id", adData.getPlacementId());
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public static void reportPriceEnquiry(AdTask adTask, String requestId, int adnNodeType, int priority, List<AdnInfo> requestAdnInfo, int biddingFrom) {
        // Passes biddingFrom twice, so quote_price_adn_id equals bidding_from.
        reportPriceEnquiry(adTask, requestId, adnNodeType, priority, requestAdnInfo, biddingFrom, biddingFrom);
    }

    public static void reportPriceEnquiry(AdTask adTask, String requestId, int adnNodeType, int priority, List<AdnInfo> requestAdnInfo, int quotePriceAdnId, int biddingFrom) {
        JSONObject phaseInfo = new JSONObject();
        try {
            phaseInfo.put("request_id", requestId);
            phaseInfo.put("quote_price_adn_id", quotePriceAdnId);
            phaseInfo.put("adn_node_type", adnNodeType);
            phaseInfo.put("priority", priority);
            phaseInfo.put("bidding_from", biddingFrom);

            JSONArray requestArray = new JSONArray();
            // requestAdnInfo must be non-null; a null list throws outside the caught
            // JSONException.
            for (AdnInfo adnInfo : requestAdnInfo) {
                JSONObject item = new JSONObject();
                item.put("placement_id", adnInfo.getPlacementId());
                item.put("adn_id", adnInfo.getAdnId());
                requestArray.put(item);
            }
            phaseInfo.put("request_adn_info", requestArray);
        } catch (JSONException ignored) {
        }
        // The key uses adTask.requestId; the requestId argument only goes into the payload.
        final String sessionId = joinKeys(getActionCategory(adTask), adTask.requestId);
        adTask.sdkContext.getStatsTracker().addAction(sessionId, "phase_ad_request_enquiry_price", phaseInfo);
    }

    public static void reportPriceReceived(AdTask adTask, String requestId, int status, int adnNodeType, int priority, String searchPriceId, JSONArray adnPriceInfo, int biddingFrom) {
        // As in the enquiry overload, biddingFrom also fills quote_price_adn_id.
        reportPriceReceived(adTask, requestId, status, adnNodeType, priority, searchPriceId, adnPriceInfo, biddingFrom, biddingFrom);
    }

    public static void reportPriceReceived(AdTask adTask, String requestId, int status, int adnNodeType, int priority, String searchPriceId, JSONArray adnPriceInfo, int quotePriceAdnId, int biddingFrom) {
        JSONObject phaseInfo = new JSONObject();
        try {
            phaseInfo.put("request_id", requestId);
            phaseInfo.put("quote_price_adn_id", quotePriceAdnId);
            phaseInfo.put("adn_node_type", adnNodeType);
            phaseInfo.put("priority", priority);
            phaseInfo.put("status", status);
            phaseInfo.put("bidding_from", biddingFrom);
            // search_price_id is left out when empty, and adn_price_info is left out when null.
            if (StringUtils.isNotEmpty(searchPriceId)) {
                phaseInfo.put("search_price_id", searchPriceId);
            }
            if (adnPriceInfo != null) {
                phaseInfo.put("adn_price_info", adnPriceInfo);
            }
        } catch (JSONException ignored) {
        }
        final String sessionId = joinKeys(getActionCategory(adTask), adTask.requestId);
        adTask.sdkContext.getStatsTracker().addAction(sessionId, "phase_ad_receive_enquiry_price", phaseInfo);
    }

    public static void reportAdnEvent(AdTask adTask, String requestId, String event, AdnInfo adnInfo, boolean isBidding) {
        JSONObject adnInfoObj = new JSONObject();
        try {
            adnInfoObj.put("adn_id", adnInfo.getAdnId());
            adnInfoObj.put("adn_node_type", adnInfo.sortIndex);
            adnInfoObj.put("priority", adnInfo.rank);
            adnInfoObj.put("placement_id", adnInfo.getPlacementId());
            adnInfoObj.put("request_id", requestId);
            // For bidding, bidding_from carries the same adn id as adn_id.
            if (isBidding) {
                adnInfoObj.put("bidding_from", adnInfo.getAdnId());
            }
        } catch (JSONException ignored) {
        }
        // The event name is chosen by the caller, so this one method records several phases.
        final String sessionId = joinKeys(getActionCategory(adTask), adTask.requestId);
        adTask.sdkContext.getStatsTracker().addAction(sessionId, event, adnInfoObj);
    }

    public static void reportAdnResult(AdTask adTask, String requestId, String event, AdnInfo adnInfo, int status, List<AdShowBase> adItems) {
        // Non-bidding form, so bidding_from is never added.
        reportAdnResult(adTask, requestId, event, adnInfo, status, adItems, false);
    }

    public static void reportAdnResult(AdTask adTask, String requestId, String event, AdnInfo adnInfo, int status, List<AdShowBase> adItems, boolean isBidding) {
        JSONObject result = new JSONObject();
        try {
            result.put("adn_id", adnInfo.getAdnId());
            result.put("status", status);
            if (isBidding) {
                result.put("bidding_from", adnInfo.getAdnId());
            }

            // adn_ad_info and request_id appear only when adItems is non-null. An empty list still
            // adds an empty array and the id.
            if (adItems != null) {
                JSONArray adInfos = new JSONArray();
                // search_id and idea_id again come from getIconUrl and getImageUrl.
                for (AdShowBase adShow : adItems) {
                    JSONObject adInfo = new JSONObject();
                    adInfo.put("price", adShow.getAdData().getPrice());
                    adInfo.put("currency", adShow.getAdData().getCurrency());
                    adInfo.put("adn_id", adShow.getAdData().getAdnId());
                    adInfo.put("idea_id", adShow.getAdData().getImageUrl());
                    adInfo.put("search_id", adShow.getAdData().getIconUrl());
                    adInfos.put(adInfo);
                }
                result.put("adn_ad_info", adInfos);
                result.put("request_id", requestId);
            }
        } catch (JSONException ignored) {
        }
        final String sessionId = joinKeys(getActionCategory(adTask), adTask.requestId);
        adTask.sdkContext.getStatsTracker().addAction(sessionId, event, result);
    }

    public static void reportAuction(AdTask adTask, int priority, List<AdnProduct> bidList) {
        JSONObject phaseInfo = new JSONObject();
        // A null bidList still records phase_ad_auction, with an empty payload and no status.
        if (bidList != null) {
            JSONArray bidInfoArray = new JSONArray();
            try {
                for (AdnProduct adnProduct : bidList) {
                    JSONObject bidInfo = new JSONObject();
                    bidInfo.put("adn_id", adnProduct.getAdnInfo().getAdnId());
                    bidInfo.put("placement_id", adnProduct.getAdnInfo().getPlacementId());
                    // is_assist is 1 when isPriced, else 0. assist_priority holds the AdnInfo
                    // price field.
                    bidInfo.put("is_assist", adnProduct.getAdnInfo().isPriced() ? 1 : 0);
                    bidInfo.put("assist_priority", adnProduct.getAdnInfo().price);
                    bidInfo.put("get_asset_status", adnProduct.getStatus());
                    // Price fields are added only when price info exists. win_status is 1 exactly
                    // when assetSequence is 0, so sequence 0 gives 1 and sequence 2 gives 0.
                    if (adnProduct.getPriceInfo() != null) {
                        bidInfo.put("price", adnProduct.getPriceInfo().price);
                        bidInfo.put("currency", adnProduct.getPriceInfo().getCurrency());
                        bidInfo.put("search_id", adnProduct.getPriceInfo().sourceId);
                        bidInfo.put("idea_id", adnProduct.getPriceInfo().ideaId);
                        bidInfo.put("get_asset_sequence", adnProduct.getPriceInfo().assetSequence);
                        bidInfo.put("win_status", adnProduct.getPriceInfo().assetSequence == 0 ? 1 : 0);
                    }
                    bidInfoArray.put(bidInfo);
                }
                phaseInfo.put("bid_info", bidInfoArray);
                // status holds the priority argument.
                phaseInfo.put("status", priority);
            } catch (JSONException ignored) {
            }
        }
        final String sessionId = joinKeys(getActionCategory(adTask), adTask.requestId);
        adTask.sdkContext.getStatsTracker().addAction(sessionId, "phase_ad_auction", phaseInfo);
    }

    public static String getActionCategory(AdTask adTask) {
        // Any load type other than 2 maps to ad_get.
        String actionCategory = "ad_get";
        // load type 2 is a preload
        if (adTask.loadType == 2) {
            actionCategory = "ad_preload";
        }
        return actionCategory;
    }

    public static void reportAdDetail(AdTask adTask, String actionCategory, String actionName, AdShowBase adnShow) {
        // Common params come from the SDK param store, and public params from the slot key and the
        // given category.
        final SdkParamStore paramStore = adTask.sdkContext.getParamStore();
        // getAllParams() must return a non-null map.
        JSONObject jsonCommon = mapToJson(paramStore.getAllParams());
        JSONObject jsonPub = buildSlotInfo(adTask, actionCategory);
        JSONObject jsonEvent = new JSONObject();
        try {
            // One try covers every put, so a JSONException drops the keys after it.
            // asset_receive_timestamp is the ad data's receive time.
            jsonEvent.put("adn_id", adnShow.getAdData().getAdnId());
            jsonEvent.put("search_id", adnShow.getAdData().getIconUrl());
            jsonEvent.put("idea_id", adnShow.getAdData().getImageUrl());
            jsonEvent.put("adn_node_type", adnShow.getAdData().getSortIndex());
            jsonEvent.put("price", adnShow.getAdData().getPrice());
            jsonEvent.put("currency", adnShow.getAdData().getCurrency());
            jsonEvent.put("priority", adnShow.getAdData().getRank());
            jsonEvent.put("ad_type", adnShow.getAdData().getAdType());
            jsonEvent.put("placement_id", adnShow.getAdData().getPlacementId());
            jsonEvent.put("asset_receive_timestamp", adnShow.getAdData().getReceiveTime());
        } catch (JSONException ignored) {
        }
        // This key is prefixed with actionCategory (e.g. "ad_click") rather than
        // getActionCategory(adTask), so it opens a separate one-shot session. recordSessionEvents
        // starts, fills and ends that session in one call.
        final String sessionId = joinKeys(actionCategory, adTask.requestId);
        // The task id becomes the session id that endSession writes into pub_param.
        adTask.sdkContext.getStatsTracker().recordSessionEvents(sessionId, adTask.taskId, actionName, jsonCommon, jsonPub, jsonEvent);
    }

    public static String joinKeys(String category, String requestId) {
        // No escaping is done: ad_get with request id r_1 gives ad_get_r_1.
        return category + "_" + requestId;
    }
}
