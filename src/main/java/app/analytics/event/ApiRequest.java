package app.analytics.event;

import app.sdk.analytics.core.common.JsonUtils;
import app.sdk.analytics.core.common.SdkContext;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

public class ApiRequest {
	public String url;
	public List<RequestParam> params;

	/**
	 * Builds a request from JSON text. params is always a list, left empty when "params" is absent
	 * or empty.
	 */
	public static ApiRequest parse(String json, SdkContext session) throws JSONException {
		org.json.JSONObject aj = new org.json.JSONObject(json);
		ApiRequest request = new ApiRequest();
		List<RequestParam> params = new ArrayList();
		request.url = JsonUtils.getString(aj, "url", false, false);
		JSONArray jsa = JsonUtils.getJsonArray(aj, "params", false, false);
		if (jsa != null && jsa.length() > 0) {
			int i = 0;
			while (i < jsa.length()) {
				org.json.JSONObject temp = (org.json.JSONObject) JsonEntity.elementAt(jsa, i);
				// Null entries are skipped, so params can be shorter than the array.
				if (temp != null) {
					params.add((RequestParam) JsonEntity.fromJson(temp.toString(), session, RequestParam.class));
				}
				i++;
			}
		}
		request.params = params;
		return request;
	}

	public ApiRequest() {
	}
}
