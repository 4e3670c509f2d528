/*
 * Keeps custom fields in a nested "data" object, and putData writes there and returns this for
 * chaining.
 */
package app.analytics.event;

import app.sdk.analytics.core.common.SdkContext;
import org.json.JSONObject;

public class SessionEvent extends BaseEvent {
	public <T> SessionEvent putData(String key, T value) {
		putValue((JSONObject) get("data"), this.session, key, value);
		return this;
	}

	public void init(SdkContext session, SdkContext.Params params) {
		super.init(session, params);
		// Must come before putData, which casts get("data") and writes into it.
		put("data", session.newJsonObject());
		put("eventTime", System.currentTimeMillis());
		putData("intentSupported", String.valueOf(true));
	}
}
