/*
 * Holds one session's state, parameter objects and action records, and serializes them into one
 * JSON object under common_param, pub_param and data, skipping null parts.
 */
package app.sessionstats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionRecord {
	/**
	 * Stays -1 until SessionStatsManager sets 1 on start and 2 on end.
	 */
	int state = -1;
	JSONObject commonParams;
	JSONObject pubParams; // public params
	List<JSONObject> records = new ArrayList<>();

	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			if (commonParams != null) {
				json.put("common_param", commonParams);
			}
			if (pubParams != null) {
				json.put("pub_param", pubParams);
			}
			if (records != null) {
				JSONArray dayArray = new JSONArray();
				for (JSONObject record : records) {
					dayArray.put(record);
				}
				json.put("data", dayArray);
			}
		} catch (JSONException ignored) {
		}
		return json;
	}
}
