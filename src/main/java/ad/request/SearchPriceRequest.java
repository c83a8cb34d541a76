/*
 * Asks the price server for prices for a set of adns and records the matched prices for the round.
 * It follows the same start, build, enqueue and callback path as the bid request, with these
 * differences. Shared parameters go flat at the top level of the body, and app key and category
 * are added. Adns are listed under adn_list with adn_id. Prices are read from a data object whose
 * items carry their own currency. Each path through onResponse or onFailure ends in one
 * reportPriceResult call.
 */
package ad.request;

import adn.base.PriceInfo;
import ad.config.AdnInfo;
import ad.config.ConfigReader;
import ad.loader.core.AdTask;
import app.util.Logger;
import app.util.NumberParser;
import app.util.StringUtils;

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

public final class SearchPriceRequest extends BaseAdRequest {


    /**
     * @param task           请求维度的上下文
     * @param callback       价格返回
     * @param adns           本次请求需要竞价的adn
     */
    public SearchPriceRequest(AdTask task,
                              SparsePriceCallback callback,
                              List<AdnInfo> adns, int adType, int bidType) {
        super(task, callback, adns, adType, bidType);
    }

    @Override
    final public void start() {
        // Unlike the bid request, the address comes from the config's price URL.
        String url = task.sdkContext.getConfig().getPriceUrl();
        // A fresh requestId is created for each start, before the request-start report is sent.
        requestId = UUID.randomUUID().toString();
        reportRequestStart();

        HttpCall request = new HttpCall();
        request.request = buildRequest(url);
        request.enqueue(this);
    }

    private Request buildRequest(String url) {
        final JSONObject requestJson = new JSONObject();
        try {
            Set<Map.Entry<String, String>> entries = task.sdkContext.getParamStore().getAllParams().entrySet();
            // Shared parameters are written straight into the top level of the body, so a
            // parameter with the same name as a later key such as slot_key is overwritten by the
            // put that follows.
            for (Map.Entry<String, String> entry : entries) {
                requestJson.put(entry.getKey(), entry.getValue());
            }
            ConfigReader reader = task.sdkContext.getConfig();
            requestJson.put("slot_key", task.slotKey);
            requestJson.put("ad_type", reader.getSlotAdType(task.slotKey));
            requestJson.put("session_id", task.taskId);
            requestJson.put("app_key", task.sdkContext.getListener().getAppKey());
            requestJson.put("category", reader.getCategory());

            // adn_list is sent only when adns is non-empty. Each entry holds adn_id and
            // placement_id, the pair onResponse matches on.
            if (!adns.isEmpty()) {
                JSONArray adnInfos = new JSONArray();
                for (AdnInfo adn : adns) {
                    JSONObject adnInfo = new JSONObject();
                    adnInfo.put("adn_id", adn.getAdnId());
                    adnInfo.put("placement_id", adn.getPlacementId());
                    adnInfos.put(adnInfo);
                }
                requestJson.put("adn_list", adnInfos);
            }
        } catch (JSONException e) {
        }
        // A JSONException leaves the body with the keys added before it, and that body is still
        // sent.
        return RequestHelper.createRequest(task.sdkContext, requestJson, url, null);
    }


    /**
     * 解析返回结果
     */

    @Override
    public final void onResponse(Response response) {
        // A null parse, a missing data object, or a missing or empty adn_list each report 0
        // without touching adnResults. Unlike the bid reply, no top-level or per-item code is
        // checked.
        JSONObject responseObj = parseResponse(response);
        if (responseObj == null) {
            reportPriceResult(0);
            return;
        }
        JSONObject pricingData = responseObj.optJSONObject("data");
        if (pricingData == null) {
            reportPriceResult(0);
            return;
        }

        JSONArray result = pricingData.optJSONArray("adn_list");
        if (result == null || result.length() <= 0) {
            reportPriceResult(0);
            return;
        }
        adnResults.clear();
        extraParams = new JSONArray();
        // search_price_id is read from data and attached to every price recorded in this round;
        // when it is missing, optString gives an empty string.
        searchPriceId = pricingData.optString("search_price_id");
        for (AdnInfo adn : adns) {

            // Each requested adn scans every item and stops at its first accepted match. Example:
            // an item {adn_id 3, placement_id p, price 1.2, currency EUR} matched to an adn with
            // id 3 and placement p is stored as 1.2 EUR under that adn's hashCode.
            for (int i = 0; i < result.length(); i++) {
                JSONObject priceItem = result.optJSONObject(i);
                if (priceItem == null) {
                    Logger.log("response data parse failed");
                    continue;
                }
                int adnId = priceItem.optInt("adn_id", -1);
                String placementId = priceItem.optString("placement_id");
                String priceStr = priceItem.optString("price");
                String currency = priceItem.optString("currency");
                // Items without an adn_id or a price are skipped. The currency is not checked, and
                // a missing one becomes an empty string.
                if (adnId == -1 || StringUtils.isNullOrEmpty(priceStr)) {
                    Logger.log("invalidate response data");
                    continue;
                }
                if (adnId == adn.getAdnId() && placementId.equals(adn.getPlacementId())) {
                    // A price that fails to parse becomes -1 and is skipped. The scan goes on, so
                    // a later item for the same adn may still match.
                    double price = NumberParser.parseDouble(priceStr, -1.0);
                    if (price < 0) {
                        Logger.log("decrypt price failed, decrypt string = " + priceStr);
                        continue;
                    }
                    PriceInfo info = new PriceInfo(
                            price,
                            currency,
                            searchPriceId,
                            ""
                    );
                    adnResults.put(adn.hashCode(), info);

                    JSONObject extraInfo = new JSONObject();
                    try {
                        extraInfo.put("adn_id", adnId);
                        extraInfo.put("price", info.price);
                        extraInfo.put("currency", info.getCurrency());
                        extraParams.put(extraInfo);
                        // The break ends this adn's scan after its first stored price, even when
                        // adding the extra entry throws.
                        break;
                    } catch (JSONException ex) {
                        break;
                    }
                }
            }
        }
        // Missing adns are only logged; one filled adn is enough to report 1.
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
        responseCode = error.errorCode;
        reportPriceResult(0);
    }

}
