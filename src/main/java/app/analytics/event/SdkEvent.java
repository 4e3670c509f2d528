/*
 * After the base setup, init stamps the payload with the current time in milliseconds and the
 * session's events.
 */
package app.analytics.event;

import app.sdk.analytics.core.common.SdkContext;

public class SdkEvent extends BaseEvent {
	public void init(SdkContext session, SdkContext.Params params) {
		super.init(session, params);
		put("currentSdkTime", System.currentTimeMillis());
		put("events", session.getEvents());
	}
}
