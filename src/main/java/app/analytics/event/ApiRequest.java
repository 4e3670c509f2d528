/*
 * Builds an ApiRequest from a JSON string. The url field is copied, and each object in the params
 * array becomes a RequestParam through JsonEntity, tied to the given SdkContext.
 */
package app.analytics.event;

import app.sdk.analytics.core.common.JsonUtils;
import app.sdk.analytics.core.common.SdkContext;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {
	public String url;
	public List<RequestParam> params;

	public static ApiRequest parse(String json, SdkContext session) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		ApiRequest request = new ApiRequest();
		List<RequestParam> params = new ArrayList<>();
		request.url = JsonUtils.getString(jsonObject, "url", false, false);
		JSONArray paramsArray = JsonUtils.getJsonArray(jsonObject, "params", false, false);
		if (paramsArray != null && paramsArray.length() > 0) {
			int i = 0;
			while (i < paramsArray.length()) {
				JSONObject paramJson = (JSONObject) JsonEntity.elementAt(paramsArray, i);
				// Null elements are skipped, so an array of three entries with one null yields two
				// params.
				if (paramJson != null) {
					params.add(JsonEntity.fromJson(paramJson.toString(), session, RequestParam.class));
				}
				i++;
			}
		}
		// Set even when the array is absent or empty, so callers get an empty list rather than
		// null.
		request.params = params;
		return request;
	}

	public ApiRequest() {
	}
}
