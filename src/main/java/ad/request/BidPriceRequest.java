/*
 * Requests bid prices for a set of adns from the configured bidding server and turns the reply
 * into per-adn price records. start creates a request id, reports the start, builds a JSON body
 * from shared parameters, slot and device data and the adn list, and enqueues an HttpCall with
 * this object as its callback. The call then ends in onResponse or onFailure. Each path through
 * them ends in exactly one reportPriceResult call: 1 when at least one adn got a price, 0
 * otherwise. Matched prices go into the inherited adnResults, keyed by each AdnInfo's hashCode,
 * and into extraParams.
 */
package ad.request;

import adn.base.PriceInfo;
import ad.config.AdnInfo;
import ad.config.ConfigReader;
import ad.loader.core.AdTask;
import app.web.UserAgentProvider;
import ads.mediation.core.util.BidTokenHelper;
import ads.mediation.core.util.LocationHelper;
import app.util.Logger;
import app.util.NumberParser;
import app.util.StringUtils;
import app.util.TimeZoneUtils;

import com.elravo.sdk.common.net.request.HttpCall;
import com.elravo.sdk.common.net.request.Request;
import com.elravo.sdk.common.net.request.RequestError;
import com.elravo.sdk.common.net.request.RequestHelper;
import com.elravo.sdk.common.net.request.Response;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BidPriceRequest extends BaseAdRequest {

    /**
     * @param task           请求维度的上下文
     * @param callback       价格返回
     * @param adns           本次请求需要竞价的adn
     */
    public BidPriceRequest(AdTask task,
                           SparsePriceCallback callback,
                           List<AdnInfo> adns,
                           int adType,
                           int bidType) {
        super(task, callback, adns, adType, bidType);
    }

    @Override
    final public void start() {
        // The server address is read from the config each time start runs.
        String url = task.sdkContext.getConfig().getBiddingServerUrl();
        // A fresh requestId is created for each start, before the request-start report is sent.
        requestId = UUID.randomUUID().toString();
        reportRequestStart();

        HttpCall request = new HttpCall();
        request.request = buildRequest(url);
        // enqueue takes this object as the callback, so the reply arrives later through onResponse
        // or onFailure rather than being returned by start.
        request.enqueue(this);
    }

    private Request buildRequest(String url) {
        final JSONObject requestJson = new JSONObject();
        try {
            Set<Map.Entry<String, String>> entries = task.sdkContext.getParamStore().getAllParams().entrySet();
            // Every shared parameter is copied as a string into a nested common_param object, not
            // into the top level of the body.
            JSONObject commonParam = new JSONObject();
            for (Map.Entry<String, String> entry : entries) {
                commonParam.put(entry.getKey(), entry.getValue());
            }
            requestJson.put("common_param", commonParam);
            ConfigReader reader = task.sdkContext.getConfig();
            requestJson.put("slot_key", task.slotKey);
            requestJson.put("ad_type", reader.getSlotAdType(task.slotKey));
            requestJson.put("session_id", task.taskId);
            requestJson.put("timestamp", System.currentTimeMillis());
            requestJson.put("timezone", TimeZoneUtils.getGmtTimezone());
            requestJson.put("channel_id", "");
            // Latitude and longitude are taken from the shared LocationHelper holder at build
            // time, so the body carries whatever values it holds at that moment.
            requestJson.put("latitude", LocationHelper.Holder.INSTANCE.latitude);
            requestJson.put("longitude", LocationHelper.Holder.INSTANCE.longitude);
            requestJson.put("ua", UserAgentProvider.getUserAgent());


            requestJson.put("bid_token", BidTokenHelper.getBidToken());
            requestJson.put("fb_bid", -1);
            requestJson.put("pkg_sver", "");

            JSONObject pageInfo = new JSONObject();

            pageInfo.put("page_url", "");
            pageInfo.put("page_title", "");
            pageInfo.put("page_refer", "");
            pageInfo.put("meta_kw", "");
            requestJson.put("page_info", pageInfo);

            // The adn_info array is added only when adns is non-empty; with no adns the body has
            // no adn_info key at all. Each entry holds only id and placement_id, the same pair
            // onResponse later uses to match server items back to adns.
            if (!adns.isEmpty()) {
                JSONArray adnInfos = new JSONArray();
                for (AdnInfo adn : adns) {
                    JSONObject adnInfo = new JSONObject();
                    adnInfo.put("id", adn.getAdnId());
                    adnInfo.put("placement_id", adn.getPlacementId());
                    adnInfos.put(adnInfo);
                }
                requestJson.put("adn_info", adnInfos);
            }

        } catch (JSONException e) {
        }
        // If a put throws, the catch keeps whatever was added before it, and that partial body is
        // still turned into the request here.
        return RequestHelper.createRequest(task.sdkContext, requestJson, url, null);
    }


    /**
     * 解析返回结果
     */

    @Override
    public final void onResponse(Response response) {
        // A null from the inherited parseResponse, a code of 0 or 3, or a missing or empty
        // adn_info array each end the round with result 0 before adnResults is touched, so earlier
        // results stay as they were.
        JSONObject responseObj = parseResponse(response);
        if (responseObj == null) {
            reportPriceResult(0);
            return;
        }
        // A missing code reads as 0 through the default, so a reply without one is treated as a
        // failure.
        int code = responseObj.optInt("code", 0);
        if (code == 3 || code == 0) {
            reportPriceResult(0);
            return;
        }
        JSONArray result = responseObj.optJSONArray("adn_info");
        if (result == null || result.length() <= 0) {
            reportPriceResult(0);
            return;
        }
        // Results are reset only once the reply has usable items; extraParams gets a new array
        // rather than being cleared.
        adnResults.clear();
        extraParams = new JSONArray();
        searchPriceId = responseObj.optString("bid_id");
        // Each requested adn scans the whole reply list, so the work is adns times items. Example:
        // adns A (id 5, placement x) and B (id 7, placement y) with one item {id 7, code 1,
        // placement_id y, price 0.8}. A finds no match and B gets 0.8. adnResults then holds one
        // entry, the size check logs, and the reported result is 1.
        for (AdnInfo adn : adns) {

            for (int i = 0; i < result.length(); i++) {
                JSONObject priceItem = result.optJSONObject(i);
                if (priceItem == null) {
                    Logger.log("response data parse failed");
                    continue;
                }
                int adnId = priceItem.optInt("id", -1);
                int resCode = priceItem.optInt("code", 0);
                String placementId = priceItem.optString("placement_id");
                String priceStr = priceItem.optString("price");

                // An item is skipped unless its code is 1, it carries an id, and its price string
                // is non-empty.
                if (resCode != 1 || adnId == -1 || StringUtils.isNullOrEmpty(priceStr)) {
                    Logger.log("invalidate response data");
                    continue;
                }
                // optString gives an empty string for a missing placement_id, so equals is never
                // called on null here; a match needs both the id and the placement to agree.
                if (adnId == adn.getAdnId() && placementId.equals(adn.getPlacementId())) {
                    // An unparsable price falls back to -1 and is skipped like a negative one. The
                    // scan then keeps going, so a later item for the same adn can still supply the
                    // price.
                    double price = NumberParser.parseDouble(priceStr, -1.0);
                    if (price < 0) {
                        Logger.log("decrypt price failed, decrypt string = " + priceStr);
                        continue;
                    }
                    // Prices from this server are always recorded in USD, with the round's bid_id
                    // as the search price id.
                    PriceInfo info = new PriceInfo(
                            price,
                            "USD",
                            searchPriceId,
                            ""
                    );
                    priceItem.optString("furl", "");
                    priceItem.optString("nurl", "");
                    priceItem.optString("reason", "");
                    priceItem.optString("payload", "");
                    priceItem.optInt("price_source", -1);
                    // Keying by adn.hashCode() matches the key PriceCollector uses when it looks
                    // up the price for an AdnInfo.
                    adnResults.put(adn.hashCode(), info);

                    JSONObject extraInfo = new JSONObject();
                    try {
                        extraInfo.put("adn_id", adnId);
                        extraInfo.put("price", info.price);
                        extraInfo.put("currency", "USD");
                        extraParams.put(extraInfo);
                        // The break stops the scan at the first accepted item for this adn, so a
                        // later duplicate cannot overwrite it. The break also runs when building
                        // the extra entry fails, which leaves the price recorded without an extra
                        // entry.
                        break;
                    } catch (JSONException ex) {
                        break;
                    }
                }
            }
        }
        // A partial fill is only logged; a single filled adn is enough for the round to succeed.
        if (adnResults.size() != adns.size()) {
            Logger.log("some adn can not fill in price info from server, filled size = " + adnResults.size());
        }

        if (adnResults.size() > 0) {
            reportPriceResult(1);
        } else {
            reportPriceResult(0);
        }
    }

    @Override
    public final void onFailure(Request request, RequestError error) {
        // The error code is kept in the inherited responseCode before the failure result is
        // reported.
        responseCode = error.errorCode;
        reportPriceResult(0);
    }

}
