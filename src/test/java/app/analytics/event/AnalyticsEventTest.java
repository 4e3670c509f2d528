/*
 * Robolectric tests for the JSON-backed analytics entities, each built through JsonEntity.fromJson
 * against one shared SdkContext field. They check how ApiRequest reads its url and params, and how
 * BaseEvent keeps the parsed JSON as its payload and survives a Parcel round trip together with
 * its session's events. They also check what the PermissionEvent, SdkEvent and SessionEvent
 * subclasses add to that payload. Robolectric supplies a working android.os.Parcel on the JVM.
 */
package app.analytics.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import app.sdk.analytics.core.common.SdkContext;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {
	private final SdkContext session = new SdkContext();

	private static Permission permission(String value) {
		Permission permission = new Permission();
		permission.value = value;
		return permission;
	}

	@Test
	public void apiRequestParsesUrlAndSkipsNullParams() throws JSONException {
		// The null in the middle of params is skipped, so index 1 holds the entry with k = b. Each
		// entry keeps the very session it was parsed with.
		ApiRequest request = ApiRequest.parse("{\"url\":\"https://a.example/v1\",\"params\":[{\"k\":\"a\"},null,{\"k\":\"b\"}]}", session);
		assertEquals("https://a.example/v1", request.url);
		assertEquals(2, request.params.size());
		assertEquals("b", request.params.get(1).get("k"));
		assertSame(session, request.params.get(0).session);

		// With no url and no params, url stays null and params is an empty list rather than null.
		ApiRequest bare = ApiRequest.parse("{}", session);
		assertEquals(null, bare.url);
		assertTrue(bare.params.isEmpty());
		// Malformed JSON inside params surfaces as JSONException instead of producing a partly
		// filled request.
		assertThrows(JSONException.class, () -> ApiRequest.parse("{\"params\":[{]}", session));
	}

	@Test
	public void baseEventKeepsPrefilledPayloadAndSurvivesParcel() throws JSONException {
		// Recorded before the event is built, so the parcel round trip below can show that the
		// session's events travel with the event.
		session.getEvents().put("opened");
		BaseEvent event = JsonEntity.fromJson("{\"screen\":\"cart\"}", session, BaseEvent.class);
		assertEquals("cart", event.get("screen"));

		Parcel parcel = Parcel.obtain();
		event.writeToParcel(parcel, 0);
		// Rewinds the parcel so that createFromParcel reads from the start of what writeToParcel
		// wrote.
		parcel.setDataPosition(0);
		BaseEvent copy = BaseEvent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("{\"screen\":\"cart\"}", copy.payload.toString());
		assertEquals("[\"opened\"]", copy.session.getEvents().toString());

		BaseEvent fresh = new BaseEvent();
		// A null params map still leaves an empty payload instead of throwing.
		fresh.init(session, null);
		assertEquals(0, fresh.payload.length());
	}

	@Test
	public void permissionEventPutsValuesInListOrder() throws JSONException {
		PermissionEvent event = JsonEntity.fromJson("{}", session, PermissionEvent.class);
		// Duplicates are kept and the output follows list order, so the first name appears twice.
		event.sendPermissions(Arrays.asList(permission("SMS"), permission("CAMERA"), permission("SMS")));
		assertEquals("[\"SMS\",\"CAMERA\",\"SMS\"]", event.get("permission").toString());

		PermissionEvent none = JsonEntity.fromJson("{}", session, PermissionEvent.class);
		// A null list adds no permission key at all.
		none.sendPermissions(null);
		assertFalse(none.payload.has("permission"));
	}

	@Test
	public void sdkEventCarriesTimeAndSessionEvents() throws JSONException {
		long before = System.currentTimeMillis();
		SdkEvent event = JsonEntity.fromJson("{}", session, SdkEvent.class);
		long time = event.payload.getLong("currentSdkTime");
		// The timestamp lies between readings taken before and after fromJson, which shows it is
		// set while the event is built.
		assertTrue(time >= before && time <= System.currentTimeMillis());
		// assertSame shows the payload holds the session's own events array, not a copy.
		assertSame(session.getEvents(), event.get("events"));
	}

	@Test
	public void sessionEventWritesDataObject() throws JSONException {
		SessionEvent event = JsonEntity.fromJson("{}", session, SessionEvent.class);
		// putData returns the event, so calls chain. The data object already carries
		// intentSupported as the string "true" before anything is added.
		event.putData("screen", "cart").putData("step", 2);
		JSONObject data = event.payload.getJSONObject("data");
		assertEquals("true", data.getString("intentSupported"));
		assertEquals("cart", data.getString("screen"));
		assertEquals(2, data.getInt("step"));
		assertNotNull(event.payload.opt("eventTime"));
	}
}
